/*
 * Stand-in for Play Billing's Purchase (not served here): the purchase's JSON as the store sends it,
 * read on demand. Only the JSON and signature are fields, so Gson stores and restores it whole.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
	public interface PurchaseState {
		int UNSPECIFIED_STATE = 0;
		int PURCHASED = 1;
		int PENDING = 2;
	}

	private final String originalJson;
	private final String signature;

	public Purchase(String jsonPurchaseInfo, String signature) {
		this.originalJson = jsonPurchaseInfo;
		this.signature = signature;
	}

	/**
	 * Malformed JSON reads as an empty object here, so getters give empty strings; Play Billing's
	 * constructor throws JSONException instead.
	 */
	private JSONObject json() {
		try {
			return new JSONObject(originalJson);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getPackageName() {
		return json().optString("packageName");
	}

	public String getPurchaseToken() {
		JSONObject json = json();
		return json.optString("token", json.optString("purchaseToken"));
	}

	/** The store writes 4 for a pending purchase and 0 or nothing for a completed one. */
	public int getPurchaseState() {
		return json().optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
	}

	public String getSku() {
		return json().optString("productId");
	}

	public static class PurchasesResult {
		private final BillingResult billingResult;
		private final List<Purchase> purchasesList;

		public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
			this.billingResult = billingResult;
			this.purchasesList = purchasesList;
		}

		public BillingResult getBillingResult() {
			return billingResult;
		}

		public List<Purchase> getPurchasesList() {
			return purchasesList;
		}
	}
}
