/*
 * Runs a repeating one-minute cycle that enqueues BillingServiceWorker jobs while a member id is
 * stored. Binding to the service or a PREV_BILLING_START broadcast starts the cycle. Any other
 * action the receiver gets stops it and cancels all WorkManager work. Each timer tick enqueues one
 * worker, and each finish clears timerRunning and calls startPurchaseTimer again. The cycle
 * therefore continues until the member id is empty or a stop arrives.
 */
package com.rallator.idolpick.service

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.text.TextUtils
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import unnamed.AppLog
import unnamed.PreferenceUtil

class PrevBillingService : Service() {

	private lateinit var preferenceUtil: PreferenceUtil
	/**
	 * Keeps a timer that is already counting from being restarted; onFinish clears it before
	 * restarting.
	 */
	private var timerRunning = false
	/**
	 * Used as both the total time and the tick interval.
	 */
	private val timeoutMillis: Long = 60000
	private val actionReceiver: BillingActionReceiver = BillingActionReceiver()
	private val purchaseTimer: PurchaseCheckTimer = PurchaseCheckTimer(timeoutMillis, timeoutMillis)

	fun registerActionReceiver() {
		// preferenceUtil is set here, so this must run before startPurchaseTimer; onCreate ensures
		// that for both binding and start commands.
		preferenceUtil = PreferenceUtil(this)

		val intentFilter = IntentFilter("com.rallator.idolpick.PREV_BILLING_START")
		intentFilter.addAction("com.rallator.idolpick.PREV_BILLING_STOP")
		// From Android 13 a receiver says whether other apps may send to it (required from 14)
		if (Build.VERSION.SDK_INT >= 33) registerReceiver(actionReceiver, intentFilter, RECEIVER_NOT_EXPORTED)
		else registerReceiver(actionReceiver, intentFilter)
	}

	fun startPurchaseTimer() {
		val memberId = preferenceUtil.getString("memberid")

		if (!TextUtils.isEmpty(memberId)) {
			if (!timerRunning) {
				purchaseTimer.cancel()
				purchaseTimer.start()
				timerRunning = true
			}
		} else {
			timerRunning = false
			purchaseTimer.cancel()
			// cancelAllWork cancels every WorkManager request of the app, not only billing
			// workers.
			WorkManager.getInstance(this).cancelAllWork()
		}
	}

	fun stopPurchaseTimer() {
		timerRunning = false
		purchaseTimer.cancel()
		WorkManager.getInstance(this).cancelAllWork()
	}

	override fun onBind(intent: Intent?): IBinder? {
		AppLog.verbose("PrevBillingService onBind")
		startPurchaseTimer()

		return null
	}

	override fun onCreate() {
		super.onCreate()
		registerActionReceiver()

		AppLog.verbose("PrevBillingService onCreate")
	}

	override fun onDestroy() {
		super.onDestroy()
		timerRunning = false
		purchaseTimer.cancel()
		WorkManager.getInstance(this).cancelAllWork()
		unregisterReceiver(actionReceiver)

		AppLog.verbose("PrevBillingService onDestroy")
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		AppLog.verbose("PrevBillingService onStartCommand")
		registerActionReceiver()

		return super.onStartCommand(intent, flags, startId)
	}

	inner class BillingActionReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			if (intent?.action == "com.rallator.idolpick.PREV_BILLING_START")
				startPurchaseTimer()
			else
				stopPurchaseTimer()
		}
	}

	inner class PurchaseCheckTimer(timeout: Long, interval: Long) : CountDownTimer(timeout, interval) {
		override fun onFinish() {
			AppLog.debug("CountDownTimer onFinish")
			timerRunning = false
			startPurchaseTimer()
		}

		override fun onTick(millisUntilFinished: Long) {
			AppLog.debug("CountDownTimer onTick $millisUntilFinished")

			val workRequest = OneTimeWorkRequest.Builder(BillingServiceWorker::class.java).build()
			val workManager = WorkManager.getInstance(this@PrevBillingService)
			workManager.enqueue(workRequest)
		}
	}
}
