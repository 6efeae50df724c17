/*
 * Integer codes for service and transaction names, turned into wire names by get. Services run
 * from 1 to 7 and transactions from 11 to 34, so no service code equals a transaction code.
 */
package com.tnkfactory.ad.reward;

/**
 * Names of the server's services and transactions. The wire names are kept opaque: get gives the
 * token the server knows a name by, and the local server answers to those same tokens.
 */
public class ApiNames {
	public static final int SVC_POINT = 1;
	public static final int SVC_AD_LIST = 2;
	public static final int SVC_AD = 3;
	public static final int SVC_ACTION = 4;
	public static final int SVC_COMPLETE = 5;
	public static final int SVC_REFERRAL = 6;
	public static final int SVC_TRACKING = 7;

	public static final int TR_COUNT = 11;
	public static final int TR_AD = 12;
	public static final int TR_AD_INFO = 13;
	public static final int TR_AD_ACTION = 14;
	public static final int TR_AD_ATTEND = 15;
	public static final int TR_AD_LOG = 16;
	public static final int TR_AD_EVENT = 17;
	public static final int TR_INSTALL_POINT = 18;
	public static final int TR_POINT_ACTION = 19;
	public static final int TR_AD_LIST = 20;
	public static final int TR_AD_VIEW = 21;
	public static final int TR_AD_COMPLETE = 22;
	public static final int TR_APP_STATUS = 23;
	public static final int TR_IMAGE = 24;
	public static final int TR_AD_STATUS = 25;
	public static final int TR_AD_LIST_BY_TYPE = 26;
	public static final int TR_SUMMARY = 27;
	public static final int TR_INIT = 28;
	public static final int TR_FRAME_AD = 29;
	public static final int TR_EVENT_LIST = 30;
	public static final int TR_REFERRAL = 31;
	public static final int TR_FIRST_START = 32;
	public static final int TR_RETURN_TRACK = 33;
	public static final int TR_TRACKING = 34;

	/** Sent in place of an advertising id that may not be used. */
	public static final String DEFAULT_ADID = "00000000000000000000000000000000";

	public static String get(int name) {
		// The wire name is the code in decimal, so get(TR_AD_LIST) returns 20 as text.
		return Integer.toString(name);
	}
}
