/* Stand-in for Play Billing's BillingResult (not served here). */
package com.android.billingclient.api;

/**
 * Holds only a response code; Play Billing's BillingResult also carries a debug message.
 */
public final class BillingResult {
	private int responseCode;

	public int getResponseCode() {
		return responseCode;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final BillingResult result = new BillingResult();

		public Builder setResponseCode(int code) {
			result.responseCode = code;
			return this;
		}

		public BillingResult build() {
			return result;
		}
	}
}
