/*
 * The billing library calls onConsumeResponse after a consume request. Only an OK result moves on
 * to worker.verifyPurchase; any other response code is only logged, so the purchase is not
 * verified from here.
 */
package unnamed

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.rallator.idolpick.service.BillingServiceWorker

/** Once an owned purchase is consumed, the worker sends it to the server for verification. */
class PurchaseConsumeListener(private val worker: BillingServiceWorker, private val purchase: Purchase) :
    ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        AppLog.verbose("BillingServiceWorker onConsumeResponse(" + billingResult.responseCode + ")")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            worker.verifyPurchase(purchase)
        }
    }
}
