/*
 * Checks the device's in-app purchases in the background and reports them to the server. Until the
 * server answers, it keeps a JSON list of purchases under the preference key
 * billing_api_purchase_list. doWork only starts a billing connection and returns; the rest runs in
 * the setup callback. If the stored list has entries, the first one goes to verifyPurchase;
 * otherwise the first queried purchase is added to the list and consumed. verifyPurchase calls
 * removeStoredPurchase on success or on certain server codes, so any entry it keeps is sent again
 * on a later run.
 */
package com.rallator.idolpick.service

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.rallator.idolpick.IdolPickApplication
import com.rallator.idolpick.utils.JniLibUtil
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.ApiResponse
import unnamed.AppLog
import unnamed.NetworkModule
import unnamed.PreferenceUtil
import unnamed.PurchaseConsumeListener
import unnamed.SecurityAes

class BillingServiceWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

	/**
	 * removeStoredPurchase also reads and writes the stored list through this field, so the setup
	 * callback and the API result callback share it.
	 */
	private val preferenceUtil = PreferenceUtil(context)
	private val apiHolder = NetworkModule(JniLibUtil())
	private var billingClient: BillingClient? = null
	private val gson = Gson()

	/**
	 * Closes the connection only when it is ready, but clears the field in every case, so later
	 * code treats the client as gone; does nothing when no client exists.
	 */
	fun endBillingClient() {
		billingClient?.let {
			AppLog.verbose("BillingServiceWorker billingClient destroy")
			if (it.isReady) {
				(billingClient ?: throw NullPointerException()).endConnection()
			}
			billingClient = null
		}
	}

	fun startBillingClient() {
		AppLog.verbose("BillingServiceWorker billingClient start 1")
		// Ending first means at most one client is held in the field; a second call drops the old
		// client before building a new one.
		endBillingClient()

		//구글 purchase
		billingClient = BillingClient.newBuilder(context)
				.setListener(NoOpPurchaseListener.instance)
				.enablePendingPurchases()
				.build()

		billingClient?.startConnection(object : BillingClientStateListener {
			override fun onBillingServiceDisconnected() {
				AppLog.verbose("BillingServiceWorker onBillingServiceDisconnected()")
				endBillingClient()
			}

			override fun onBillingSetupFinished(billingResult: BillingResult) {
				AppLog.verbose("BillingServiceWorker onBillingSetupFinished(" + billingResult.responseCode + ')')
				// 0 is the library's OK response code; any other result ends the client, and this
				// run does nothing more.
				if (billingResult.responseCode == 0) {
					val storedJson = preferenceUtil.getString("billing_api_purchase_list")
					val listType: Type = object : TypeToken<ArrayList<Purchase>>() {
					}.type
					// A missing or empty stored string leaves this list empty, which sends control
					// to the query branch.
					var list: ArrayList<Purchase> = ArrayList<Purchase>()
					if (!TextUtils.isEmpty(storedJson)) {
						list = gson.fromJson(storedJson, listType)
					}
					AppLog.verbose("BillingServiceWorker startPrevPurchaseOrqueryPurchases purchageList=" + list.size)

					if (list.size > 0) {
						// Only the oldest stored entry is verified per connection; for example,
						// three saved purchases that the server accepts take three runs to clear.
						val storedPurchase: Purchase = list[0]
						verifyPurchase(storedPurchase)
					} else {
						billingClient?.let {
							val purchasesResult: Purchase.PurchasesResult = it.queryPurchases(BillingClient.SkuType.INAPP)

							AppLog.verbose("BillingServiceWorker queryPurchasesAsync() purchasesResult=" + purchasesResult.billingResult.responseCode + ", " + purchasesResult.purchasesList?.size)
							purchasesResult.purchasesList?.let {
								// only the first purchase is handled per run
								for (purchase in it) {

									AppLog.verbose("BillingServiceWorker queryPurchasesAsync() purchase originalJson=" + purchase.originalJson)

									// State 1 is logged as PURCHASED; any other state is only
									// logged, and the loop still stops after this first purchase.
									if (purchase.purchaseState == 1) {
										AppLog.verbose("BillingServiceWorker queryPurchasesAsync PURCHASED purchaseToken=" + purchase.purchaseToken)
										AppLog.verbose("BillingServiceWorker queryPurchasesAsync() - purchaseState PURCHASED")

										AppLog.verbose("BillingServiceWorker consumeBillingPurchase isStopped=" + this@BillingServiceWorker.isStopped)
										// A stopped worker neither stores nor consumes the
										// purchase, which leaves it for a later query.
										if (!this@BillingServiceWorker.isStopped) {
											// If a disconnect cleared the field meanwhile, a fresh
											// client is started, and its own setup callback runs
											// separately.
											if (billingClient == null) {
												startBillingClient()
											}

											val consumeParams = ConsumeParams
													.newBuilder()
													.setPurchaseToken(purchase.purchaseToken)
													.build()

											AppLog.verbose("BillingServiceWorker consumeAsync start (" + (if (billingClient != null) true else false) + ')')

											val pendingJson = preferenceUtil.getString("billing_api_purchase_list")
											val pendingListType: Type = object : TypeToken<ArrayList<Purchase>>() {
											}.type
											var pendingList: ArrayList<Purchase> = ArrayList<Purchase>()
											if (!TextUtils.isEmpty(pendingJson)) {
												pendingList = gson.fromJson(pendingJson, pendingListType)
											}
											// The purchase is saved before it is consumed, so its
											// token is still at hand for the server call after
											// queries stop returning the consumed purchase.
											pendingList.add(purchase)
											val json = gson.toJson(pendingList)

											preferenceUtil.putString("billing_api_purchase_list", json)
											billingClient?.consumeAsync(consumeParams, PurchaseConsumeListener(this@BillingServiceWorker, purchase))
										}
									} else {
										AppLog.verbose("BillingServiceWorker queryPurchasesAsync() - purchaseState PENDING")
									}
									break
								}
							}
						}
					}
				} else {
					endBillingClient()
				}
			}
		})

		AppLog.verbose("BillingServiceWorker billingClient start 2")
	}

	/**
	 * Returns success right after starting the connection; the query, consume and server call
	 * finish later on callbacks, outside this work run.
	 */
	override fun doWork(): ListenableWorker.Result {
		AppLog.debug("BillingServiceWorker doWork")

		startBillingClient()

		return ListenableWorker.Result.success()
	}

	override fun onStopped() {
		super.onStopped()
		AppLog.debug("BillingServiceWorker onStopped")

		endBillingClient()
	}

	class NoOpPurchaseListener : PurchasesUpdatedListener {
		override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {}

		companion object {
			val instance = NoOpPurchaseListener()
		}
	}

	/**
	 * Error handler for the API call: it prints the stack trace and leaves the stored entry in
	 * place, so a later run sends it again.
	 */
	class ErrorLogger : Consumer<Throwable> {
		override fun accept(t: Throwable) {
			t.printStackTrace()
		}

		companion object {
			val instance = ErrorLogger()
		}
	}

	/**
	 * Sends the member id and the AES-encrypted sku, token and package name to the server on an io
	 * thread, and handles the reply on the main thread.
	 */
	@SuppressLint("RestrictedApi", "CheckResult")
	fun verifyPurchase(purchase: Purchase) {
		apiHolder.api.postPaymentAnd("",
				preferenceUtil.getString("memberid"),
				SecurityAes.encrypt(purchase.sku),
				SecurityAes.encrypt(purchase.purchaseToken),
				SecurityAes.encrypt(purchase.packageName)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				object : Consumer<ApiResponse> {
					override fun accept(response: ApiResponse) {

						if (response.isSuccess()) {
							AppLog.info("BillingServiceWorker startBillingApi isSuccess")
							removeStoredPurchase(this@BillingServiceWorker, purchase)
						} else {
							// Code 60 removes the entry without logging an analytics event.
							if (60 == response.code) {
								removeStoredPurchase(this@BillingServiceWorker, purchase)
								return
							}

							AppLog.info("BillingServiceWorker startBillingApi fail " + response.code)

							// Analytics failures are caught, so they cannot stop the removal
							// checks below.
							try {
								val bundle = Bundle()

								bundle.putString("item", purchase.sku)
								bundle.putString("token", purchase.purchaseToken)
								bundle.putString("error", response.code.toString())
								// Formats the time as month, day, hour, minute and second in Seoul
								// time: ten digits with no year.
								val sdf = SimpleDateFormat("MMddHHmmss", Locale.KOREA)
								val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"))
								bundle.putString("timestamp", sdf.format(calendar.timeInMillis))
								(this@BillingServiceWorker.context.applicationContext as IdolPickApplication)
										.analytics.logEvent("purchase_item_error", bundle)

							} catch (e: Exception) {
								e.printStackTrace()
							}

							// Any failure code other than those listed below keeps the entry, so
							// the next run sends it to the server again.
							val code = response.code

							// these server error codes also drop the stored purchase
							if (31 == code
								|| 32 == code) {
								removeStoredPurchase(this@BillingServiceWorker, purchase)
							}
							else if (34 == code
								|| 35 == code) {
								removeStoredPurchase(this@BillingServiceWorker, purchase)
							}
							else if (42 == code) {
								removeStoredPurchase(this@BillingServiceWorker, purchase)
							}
						}
					}
				}, ErrorLogger.instance)
	}

	companion object {
		/**
		 * Rewrites the stored list without the first entry whose token matches; for example,
		 * tokens [A, B, A] with A become [B, A]. If no token matches, or the store is empty, the
		 * list is still written back, as [] when empty.
		 */
		@JvmStatic
		fun removeStoredPurchase(billingServiceWorker: BillingServiceWorker, purchase: Purchase) {
			val storedJson = billingServiceWorker.preferenceUtil.getString("billing_api_purchase_list")
			val listType: Type = object : TypeToken<ArrayList<Purchase>>() {
			}.type
			var list: ArrayList<Purchase> = ArrayList<Purchase>()
			if (!TextUtils.isEmpty(storedJson)) {
				list = billingServiceWorker.gson.fromJson(storedJson, listType)
			}

			for (i in 0 until list.size) {
				if (list[i].purchaseToken == purchase.purchaseToken) {
					list.removeAt(i)
					break
				}
			}
			billingServiceWorker.preferenceUtil.putString("billing_api_purchase_list", billingServiceWorker.gson.toJson(list))
		}
	}
}
