/*
 * Sets up process-wide services each time an app process starts, since Android runs
 * Application.onCreate once per process. It starts Koin, initialises two ad SDKs and creates the
 * high-importance notification channel whose ID the messaging service also uses. It then turns on
 * FCM auto-init, adjusts topic subscriptions and, on API 28 and up, gives every non-main process
 * its own WebView data directory.
 */
package com.rallator.idolpick

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.webkit.WebView
import androidx.core.app.NotificationCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.igaworks.ssp.IgawSSP
import com.tnkfactory.ad.TnkSession
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import unnamed.PushConstants
import unnamed.AppLog
import unnamed.appModule
import unnamed.networkModule

open class IdolPickApplication : Application() {

    /**
     * Built lazily, so the FirebaseAnalytics instance is obtained only when something first reads
     * this property.
     */
    @get:SuppressLint("MissingPermission")
    val analytics : FirebaseAnalytics by lazy { FirebaseAnalytics.getInstance(this) }

    override fun onCreate() {
        super.onCreate()

        // Koin must be started before anything resolves a dependency from appModule or
        // networkModule.
        startKoin {
            androidContext(this@IdolPickApplication)
            modules(listOf(appModule, networkModule))
        }

        IgawSSP.init(this)

        TnkSession.setCOPPA(this, false)


        //채널 생성 oreo 이상
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This ID must match the one IdolpickFirebaseMessagingService passes to
            // NotificationCompat.Builder, or pushes would target a missing channel.
            val channel_id = getString(R.string.default_notification_channel_id)
            val channel_name = getString(R.string.app_name)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // After a channel exists, Android ignores later changes to its importance, vibration
            // or lockscreen settings, so these values apply only on first creation.
            val notificationChannel = NotificationChannel(channel_id, channel_name, NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = applicationContext.getString(R.string.notification_name)
            notificationChannel.enableVibration(true)
            notificationChannel.setShowBadge(false)
            // The pattern alternates wait and vibrate times in milliseconds: wait 100, vibrate
            // 200, wait 100, vibrate 200.
            notificationChannel.vibrationPattern = longArrayOf(100L, 200, 100, 200)
            notificationChannel.lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(notificationChannel)
        }


        FirebaseMessaging.getInstance().setAutoInitEnabled(true)

        // Subscriptions are repeated at every start, and the device is removed from the test topic
        // each time.
        FirebaseMessaging.getInstance().subscribeToTopic("notice")
        FirebaseMessaging.getInstance().subscribeToTopic("android")
        FirebaseMessaging.getInstance().unsubscribeFromTopic(PushConstants.TOPIC_TEST)


        // Give each non-main process its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Stays null if the lookup throws (for example, runningAppProcesses returning null) or
            // no entry has this pid; then no suffix is set.
            var processName: String? = null
            try {
                val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                for (processInfo in manager.runningAppProcesses) {
                    if (processInfo.pid == Process.myPid()) {
                        processName = processInfo.processName
                        break
                    }
                }
            } catch (ignored: Exception) {
            }
            if (!TextUtils.isEmpty(processName)) {
                // The main process is named after the package and keeps the default directory.
                // Android refuses to share one WebView data directory between processes, and the
                // suffix must be set before the process first uses a WebView.
                if (packageName != processName) {
                    AppLog.d("::::::::: processName=$processName")
                    WebView.setDataDirectorySuffix(processName!!)
                }
            }
        }



    }

}
