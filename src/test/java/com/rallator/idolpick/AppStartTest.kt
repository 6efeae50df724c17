/*
 * Checks what IdolPickApplication's onCreate leaves behind when Robolectric starts the process.
 * Koin must hold a single PreferenceUtil and be able to build JniLibUtil and the network module's
 * api. The SSP SDK must be initialized, a high-importance notification channel must exist, and
 * Firebase Messaging must have auto-init on with exactly two topics.
 */
package com.rallator.idolpick

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.igaworks.ssp.IgawSSP
import com.rallator.idolpick.utils.JniLibUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.NetworkModule
import unnamed.PreferenceUtil

/** The process start, IdolPickApplication.onCreate as Robolectric runs it. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationStartsItsParts() {
        val app = RuntimeEnvironment.getApplication() as IdolPickApplication

        val koin = GlobalContext.get()
        // Getting the same instance twice shows that PreferenceUtil is a singleton.
        assertTrue(koin.get<PreferenceUtil>() === koin.get<PreferenceUtil>())
        // Resolved only to prove these definitions can be built; a failing definition throws here.
        koin.get<JniLibUtil>()
        koin.get<NetworkModule>().api
        assertTrue(IgawSSP.isInitialized())

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = manager.getNotificationChannel(app.getString(R.string.default_notification_channel_id))
        assertEquals(app.getString(R.string.app_name), channel.name)
        assertEquals(app.getString(R.string.notification_name), channel.description)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        // Alternating off and on durations in milliseconds, starting with a delay before the first
        // vibration.
        assertArrayEquals(longArrayOf(100, 200, 100, 200), channel.vibrationPattern)
        assertTrue(!channel.canShowBadge())

        val messaging = FirebaseMessaging.getInstance()
        assertTrue(messaging.isAutoInitEnabled)
        assertEquals(setOf("notice", "android"), messaging.topics)
    }
}
