/*
 * Names the intent extra keys; all three constants resolve to one string, so an extra written
 * under any of them is read back under any other.
 */
package com.eltetec.offerwall.internal;

/**
 * Extra keys of the SDK's screens. The user info travels as one OfferwallParams object, so the
 * user-info, ticket and contact screens all read and write it under the same key.
 */
public class IntentKeys {
    public static final String EXTRA_USER_INFO = "userInfo";
    public static final String EXTRA_KEY = EXTRA_USER_INFO;
    public static final String TICKET = EXTRA_USER_INFO;
}
