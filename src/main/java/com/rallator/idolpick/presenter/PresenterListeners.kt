/*
 * Small callback objects that IdolPickPresenter hands to the Play Billing client and to RxJava
 * chains, each forwarding its event back to the presenter. Purchases returned by a query are
 * stored with setBilling. An acknowledgement answered OK starts sendPrevBillingStart, and the
 * retry button calls startBillingClient again. For the settings and user requests,
 * AppSettingSubscriber opens the progress dialog on subscription and the consumers only log
 * results or errors. The two typealiases let the user request reuse the settings classes.
 */
package com.rallator.idolpick.presenter

import android.view.View
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import unnamed.ApiResponse
import unnamed.AppLog
import unnamed.DialogUtil

/** Owned in-app purchases found after ITEM_ALREADY_OWNED are stored like new ones. */
class ItemAlreadyOwnedListener(private val presenter: IdolPickPresenter) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        // Any other response code leaves the list unread, so nothing is stored.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Purchases that are pending or in any other state are skipped; each PURCHASED one
            // gets its own setBilling call.
            purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { presenter.setBilling(it) }
        }
    }
}

/** An acknowledged purchase starts the background re-check that reports it to the server. */
class PurchaseAcknowledgeListener(private val purchase: Purchase, private val presenter: IdolPickPresenter) :
    AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        AppLog.debug("acknowledgePurchase ${purchase.purchaseToken} code=${billingResult.responseCode}")
        // A failed acknowledgement is only logged and starts nothing.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            presenter.sendPrevBillingStart()
        }
    }
}

/** The "connection failed" dialog's button connects to Play Billing again. */
class BillingConnectionRetry(private val presenter: IdolPickPresenter) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.startBillingClient()
    }
}

/** Shows the progress dialog while a settings or user request runs. */
class AppSettingSubscriber(private val presenter: IdolPickPresenter) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        DialogUtil.showProgress(presenter.activity)
    }
}

typealias AppUserSubscriber = AppSettingSubscriber

class AppSettingResultConsumer(private val presenter: IdolPickPresenter) : Consumer<ApiResponse> {
    override fun accept(response: ApiResponse) {
        AppLog.debug("postAppSetting code=${response.code} success=${response.isSuccess()}")
    }
}

/** The server's answer to the app user registration is logged. */
class AppUserResultConsumer(
    private val presenter: IdolPickPresenter, private val login: String, private val memberId: String,
    private val deviceIdEncrypt: String, private val token: String, private val fcmTokenEncrypt: String
) : Consumer<ApiResponse> {
    override fun accept(response: ApiResponse) {
        AppLog.debug("postAppUser $login memberid=$memberId code=${response.code} success=${response.isSuccess()}")
    }
}

/** A failed settings or user request is logged; the progress dialog closes in doFinally. */
class AppSettingErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // The stack trace is only printed; nothing is shown to the user.
        t.printStackTrace()
    }

    companion object {
        @JvmField
        val INSTANCE = AppSettingErrorConsumer()
    }
}

typealias AppUserErrorConsumer = AppSettingErrorConsumer
