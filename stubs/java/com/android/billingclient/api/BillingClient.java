/*
 * Stand-in for Google Play Billing (not served here). It connects at once and answers as a Play
 * Store account that has bought nothing: queries return no purchases. Only a test's own call to
 * testPurchase() makes a purchase, which Play hands to the listener of each connected client, as it does
 * with a purchase made outside the app. Serves the 5.x calls and the older queryPurchases(SkuType) form.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
	public interface BillingResponseCode {
		int SERVICE_DISCONNECTED = -1;
		int OK = 0;
		int USER_CANCELED = 1;
		int SERVICE_UNAVAILABLE = 2;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_UNAVAILABLE = 4;
		int DEVELOPER_ERROR = 5;
		int ERROR = 6;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	public interface SkuType {
		String INAPP = "inapp";
		String SUBS = "subs";
	}

	/** Purchases the account owns, shared by every client of the process. */
	private static final List<Purchase> owned = new ArrayList<>();
	/** Connected clients, whose listeners hear of new purchases. */
	private static final List<BillingClient> connected = new ArrayList<>();

	private final Context context;
	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(Context context, PurchasesUpdatedListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	/**
	 * For tests only: the account buys a product (or starts a pending purchase). The purchase is
	 * owned from now on and is returned.
	 */
	public static Purchase testPurchase(String packageName, String productId, boolean pending) {
		String json = "{\"orderId\":\"GPA." + UUID.randomUUID() + "\",\"packageName\":\"" + packageName
				+ "\",\"productId\":\"" + productId + "\",\"purchaseTime\":" + System.currentTimeMillis()
				+ ",\"purchaseState\":" + (pending ? 4 : 0) + ",\"purchaseToken\":\"" + UUID.randomUUID()
				+ "\",\"acknowledged\":false}";
		Purchase purchase = new Purchase(json, "");
		List<BillingClient> clients;
		synchronized (owned) {
			owned.add(purchase);
			clients = new ArrayList<>(connected);
		}
		List<Purchase> update = new ArrayList<>();
		update.add(purchase);
		for (BillingClient client : clients) {
			client.listener.onPurchasesUpdated(result(BillingResponseCode.OK), update);
		}
		return purchase;
	}

	/** For tests only: a new account, which owns nothing and has no app connected. */
	public static void testReset() {
		synchronized (owned) {
			owned.clear();
			connected.clear();
		}
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Connects at once and reports OK on the calling thread before returning; Play Billing binds
	 * to the store and answers later on the main thread, and onBillingServiceDisconnected is never
	 * called here.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		ready = true;
		synchronized (owned) {
			connected.add(this);
		}
		stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
	}

	public void endConnection() {
		ready = false;
		synchronized (owned) {
			connected.remove(this);
		}
	}

	/**
	 * Answers at once and only checks that the token is owned; the stored JSON keeps acknowledged
	 * false, whereas Play Billing records the acknowledgement.
	 */
	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
		responseListener.onAcknowledgePurchaseResponse(result(find(params.getPurchaseToken()) != null
				? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
		Purchase purchase = find(params.getPurchaseToken());
		if (purchase != null) {
			synchronized (owned) {
				owned.remove(purchase);
			}
		}
		responseListener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
				params.getPurchaseToken());
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
		Purchase.PurchasesResult purchases = queryPurchases(params.getProductType());
		responseListener.onQueryPurchasesResponse(purchases.getBillingResult(), purchases.getPurchasesList());
	}

	/**
	 * Subscriptions always come back empty here, and every owned purchase, whatever its product,
	 * counts as an in-app one.
	 */
	public Purchase.PurchasesResult queryPurchases(String skuType) {
		if (!ready) {
			return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED), null);
		}
		List<Purchase> list = new ArrayList<>();
		if (SkuType.INAPP.equals(skuType)) {
			synchronized (owned) {
				list.addAll(owned);
			}
		}
		return new Purchase.PurchasesResult(result(BillingResponseCode.OK), list);
	}


	private static Purchase find(String token) {
		synchronized (owned) {
			for (Purchase purchase : owned) {
				if (purchase.getPurchaseToken().equals(token)) {
					return purchase;
				}
			}
		}
		return null;
	}

	private static BillingResult result(int code) {
		return BillingResult.newBuilder().setResponseCode(code).build();
	}

	public static final class Builder {
		private final Context context;
		private PurchasesUpdatedListener listener;
		private boolean pendingPurchases;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			pendingPurchases = true;
			return this;
		}

		public BillingClient build() {
			if (listener == null) {
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			}
			if (!pendingPurchases) {
				throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
			}
			return new BillingClient(context, listener);
		}
	}
}
