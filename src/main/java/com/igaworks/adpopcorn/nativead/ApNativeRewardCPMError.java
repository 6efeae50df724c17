/*
 * Immutable code and message handed to onNativeAdLoadFailed; the offerwall activity shows the
 * message and passes both values to the app.
 */
package com.igaworks.adpopcorn.nativead;

/** Why a native reward CPM load failed: 5000 timeout, 1000 no campaign, 9999 exception, else the server's code. */
public class ApNativeRewardCPMError {
	private final int errorCode;
	private final String errorMessage;

	public ApNativeRewardCPMError(int errorCode, String errorMessage) {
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
