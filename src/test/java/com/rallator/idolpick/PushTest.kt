/*
 * Builds the messaging service with Robolectric, calls it directly and reads back what it posts
 * under the NEWPUSHMSG id through the shadow notification manager. A message with a notification
 * part and an image file URI must give a notification on the default channel. That notification
 * must carry the title, the text and a big picture, and its content intent must target
 * IntroActivity with the message's data as extras. A data-only message must post nothing, a
 * missing title falls back to the app name, and a newer message replaces the earlier one's tap
 * data. Last, newToken must leave the messaging token in preferences under fcm_token.
 */
package com.rallator.idolpick

import android.app.NotificationManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.rallator.idolpick.fcm.IdolpickFirebaseMessagingService
import com.rallator.idolpick.view.activity.IntroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.PreferenceUtil
import unnamed.PushConstants
import java.io.File

/** A push message becomes a notification on the app's channel whose tap opens the intro; a new token is stored. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun messageNotifiesAndTokenIsStored() {
        val app = RuntimeEnvironment.getApplication()
        phoneReady()
        val manager = app.getSystemService(NotificationManager::class.java)
        val nm = shadowOf(manager)
        val service = Robolectric.buildService(IdolpickFirebaseMessagingService::class.java).create().get()
        // A real 40 by 20 PNG is written to the cache directory, so the service has a file URI to
        // load for the big picture.
        val png = File(app.cacheDir, "push.png").apply { parentFile!!.mkdirs() }
        png.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        service.deliver(RemoteMessage("f", mapOf("type" to "1", "url" to "http://v"),
            RemoteMessage.Notification("Vote", "Open now", Uri.fromFile(png))))
        // This delivery carries an image to load, so its notification is waited for; the later
        // deliveries carry none and are read at once.
        waitUntil("notification with image") { nm.getNotification(PushConstants.NEWPUSHMSG) != null }
        val shown = nm.getNotification(PushConstants.NEWPUSHMSG)
        assertEquals(app.getString(R.string.default_notification_channel_id), shown.channelId)
        assertNotNull(manager.getNotificationChannel(shown.channelId))
        assertEquals(listOf("Vote", "Open now"), listOf(shadowOf(shown).contentTitle, shadowOf(shown).contentText).map { it.toString() })
        assertNotNull(shown.extras.get(NotificationCompat.EXTRA_PICTURE))
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(IntroActivity::class.java.name, tap.component!!.className)
        assertEquals(listOf("1", "http://v"), listOf(tap.getStringExtra("type"), tap.getStringExtra("url")))

        // Data only: no notification; no title: the app's name
        manager.cancelAll()
        // The first notification was cancelled just above, so a null here can only mean the
        // data-only message posted nothing itself.
        service.deliver(RemoteMessage("f", mapOf("type" to "1"), null))
        assertNull(nm.getNotification(PushConstants.NEWPUSHMSG))
        service.deliver(RemoteMessage("f", mapOf("type" to "4"), RemoteMessage.Notification(null, "Hi", null)))
        assertEquals(app.getString(R.string.app_name), shadowOf(nm.getNotification(PushConstants.NEWPUSHMSG)).contentTitle)
        // Every push uses the same notification id, so the type 4 message replaces the earlier one
        // and its tap intent must carry the newer type.
        assertEquals("the newest push's data", "4", shadowOf(nm.getNotification(PushConstants.NEWPUSHMSG).contentIntent).savedIntent.getStringExtra("type"))

        // The stored value is compared with the token task's result, so by the time newToken
        // returns the service must have written that token under fcm_token.
        service.newToken()
        assertEquals(FirebaseMessaging.getInstance().token.result, PreferenceUtil(app).getString("fcm_token"))
    }
}
