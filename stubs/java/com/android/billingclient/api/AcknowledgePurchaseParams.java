/* Stand-in for Play Billing's AcknowledgePurchaseParams (not served here). */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
	private String purchaseToken;

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

		public Builder setPurchaseToken(String token) {
			params.purchaseToken = token;
			return this;
		}

		/**
		 * Accepts a missing token; Play Billing's build() throws.
		 */
		public AcknowledgePurchaseParams build() {
			return params;
		}
	}
}
