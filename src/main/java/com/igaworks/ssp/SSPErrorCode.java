/*
 * An immutable pair of a numeric code and a message, which IgawRewardVideoAd hands to
 * OnRewardVideoAdLoadFailed; the constants are the codes it sets itself, while other codes come
 * from the server's ResultCode.
 */
package com.igaworks.ssp;

public class SSPErrorCode {
	/** The server has no ad for this user and placement. */
	public static final int NO_AD = 2100;
	/** The request failed (network or server answer unreadable). */
	public static final int LOAD_FAILED = 5001;
	/** No ad came within the network schedule timeout. */
	public static final int NETWORK_SCHEDULE_TIMEOUT = 5002;

	private final int errorCode;
	private final String errorMessage;

	public SSPErrorCode(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
