/*
 * Saves the install referrer extra under install_referrer in the idolpick_pref preferences, as an
 * empty string when absent, then passes the same intent to we0; any exception is printed and
 * swallowed.
 */
package com.rallator.idolpick.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import unnamed.AppLog
import unnamed.we0

class InstallReferrerReceiver : BroadcastReceiver() {

	override fun onReceive(context: Context?, intent: Intent?) {
		AppLog.info("onReceive intent=" + intent?.getStringExtra("referrer"))
		try {
			context?.let { ctx ->
				intent?.let {
					val referrer = it.getStringExtra("referrer")

					val sharedPreferences = ctx.getSharedPreferences("idolpick_pref", Context.MODE_PRIVATE)
					val editor = sharedPreferences.edit()
					editor.putString("install_referrer", referrer ?: "")
					// commit writes synchronously, so the value is stored before we0 runs.
					editor.commit()

					we0().onReceive(ctx, it)
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
}
