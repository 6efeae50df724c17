/*
 * Checks how the main screen's billing presenter handles Play purchase results and how the
 * background re-check sends stored purchases to the payment API. Purchases made through
 * BillingClient.testPurchase land in the preference billing_api_purchase_list, which both tests
 * read back as JSON text through stored(). setUp resets the billing client and installs a
 * WorkManager that runs work on one background thread in the app's process, so
 * BillingServiceWorker really executes and waitUntil can watch its results. The second test drives
 * the PrevBillingService that MainActivity binds, then enqueues the worker directly to check
 * server codes 60 and 20.
 */
package com.rallator.idolpick

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.google.gson.Gson
import com.rallator.idolpick.service.BillingServiceWorker
import com.rallator.idolpick.service.PrevBillingService
import com.rallator.idolpick.view.activity.MainActivity
import localserver.AppPaymentApi
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog
import unnamed.PreferenceUtil
import java.time.Duration

/** Play purchase results on the main screen; the background re-check against api/payment_and.php. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceUtil(app)
    private fun stored() = prefs.getString("billing_api_purchase_list")
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_alert_text_message).text.toString()
    private fun lastBroadcast() = shadowOf(app).broadcastIntents.last().action
    private fun main() = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()

    @Before
    fun setUp() {
        LocalServer.start()
        phoneReady()
        BillingClient.testReset()
        // The process name set here matches WorkManager's default process name, so work is
        // scheduled in this process.
        ShadowApplication.setProcessName(app.packageName)
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().setDefaultProcessName(app.packageName).build(),
            WorkManagerTaskExecutor(java.util.concurrent.Executors.newSingleThreadExecutor())))
    }

    @Test
    fun purchaseResults() {
        // A purchase made before the main screen exists is already owned, and the presenter does
        // not store it.
        val owned = BillingClient.testPurchase(app.packageName, "star_50", false)
        val presenter = main().idolPickPresenter
        val bought = BillingClient.testPurchase(app.packageName, "star_100", false)
        // Only the purchase made while the screen was up is stored, and a PREV_BILLING_START
        // broadcast asks for the re-check.
        assertTrue(stored().contains(bought.purchaseToken) && !stored().contains(owned.purchaseToken))
        assertEquals("com.rallator.idolpick.PREV_BILLING_START", lastBroadcast())

        shadowOf(app).clearBroadcastIntents()
        // A pending purchase shows a notice and broadcasts again but is not stored: the list still
        // holds one token.
        BillingClient.testPurchase(app.packageName, "star_200", true)
        assertEquals(app.getString(R.string.str_error_billing_pending), dialogText())
        assertEquals("com.rallator.idolpick.PREV_BILLING_START", lastBroadcast())
        assertEquals(1, stored().split("purchaseToken").size - 1)

        ShadowDialog.reset()
        // A user cancel shows nothing; already owned stores the owned purchase, also without a
        // dialog.
        presenter.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null)
        assertNull(ShadowDialog.getLatestDialog())
        presenter.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null)
        assertTrue(stored().contains(owned.purchaseToken))
        assertNull(ShadowDialog.getLatestDialog())
        // Other codes show the failure text with the numeric code, 6 for ERROR, and log an
        // analytics event with error "code 6".
        presenter.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), null)
        assertEquals(app.getString(R.string.str_error_billing_purchases_fail, 6), dialogText())
        val event = (app as IdolPickApplication).analytics.loggedEvents.last()
        assertEquals("purchase_google_error" to "code 6", event.first to event.second.getString("error"))

        // No billing client: nothing stored, and the dialog's button connects again
        presenter.destroyBillingClient()
        val before = stored()
        presenter.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), mutableListOf(bought))
        assertEquals(app.getString(R.string.str_error_billing_connent_fail), dialogText())
        // Confirm creates a new billing client, which is ready once connected, while the stored
        // list stays as it was.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.dialog_alert_btn_confirm).performClick()
        assertTrue(presenter.billingClient!!.isReady && stored() == before)
    }

    @Test
    fun recheckSendsStoredAndOwnedPurchases() {
        prefs.put("memberid", "m7")
        val owned = BillingClient.testPurchase(app.packageName, "star_50", false)
        val main = main()
        // Read right after the screen starts, because MainActivity binds PrevBillingService when
        // it is created.
        val bound = shadowOf(app).boundServiceConnections.isNotEmpty()
        // The service is built and bound explicitly so that its purchase timer runs in the test.
        val service = Robolectric.buildService(PrevBillingService::class.java, Intent(main, PrevBillingService::class.java)).create().bind()
        assertTrue(bound)

        // Nothing stored: the owned purchase is stored, consumed, then credited and dropped
        waitUntil("owned purchase credited") { AppPaymentApi.purchases().containsKey(owned.purchaseToken) && stored() == "[]" }
        // The credit request carries member id, product, token and package name.
        assertEquals(mapOf("memberid" to "m7", "productId" to "star_50", "purchaseToken" to owned.purchaseToken,
            "appPackage" to app.packageName), AppPaymentApi.purchases()[owned.purchaseToken])

        // A purchase on the main screen is stored; the next tick credits it
        val bought = BillingClient.testPurchase(app.packageName, "star_100", false)
        assertTrue(stored().contains(bought.purchaseToken))
        waitUntil("stored purchase credited") {
            // Advancing the clock 5 s per check lets the service's timer fire its next tick.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            AppPaymentApi.purchases().containsKey(bought.purchaseToken) && stored() == "[]"
        }

        // Code 60 (credited before) drops it; code 20 (no member) keeps it
        prefs.put("billing_api_purchase_list", "[" + Gson().toJson(owned) + "]")
        val work = { WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(BillingServiceWorker::class.java)) }
        work()
        waitUntil("credited purchase dropped") { stored() == "[]" }
        // The timer is stopped so that only the enqueued worker handles the next purchase.
        service.get().stopPurchaseTimer()
        // With memberid empty the server answers 20; the error is logged and the purchase stays
        // stored for a later try.
        prefs.put("memberid", "")
        prefs.put("billing_api_purchase_list", "[" + Gson().toJson(bought) + "]")
        work()
        waitUntil("code 20 logged") { (app as IdolPickApplication).analytics.loggedEvents.lastOrNull()?.second?.getString("error") == "20" }
        assertTrue(stored().contains(bought.purchaseToken))
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()
}
