/*
 * Handles Firebase Cloud Messaging for the app. A refreshed token is saved to shared preferences.
 * A message with a notification payload becomes a system notification that opens IntroActivity,
 * carrying the data payload as extras. If the payload has an image URL, Glide loads it in the
 * background and its listener posts the notification; otherwise the notification is posted at
 * once. Every push uses the same notification ID, so a newer one replaces the one already shown.
 */
package com.rallator.idolpick.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.rallator.idolpick.R
import com.rallator.idolpick.utils.GlideApp
import com.rallator.idolpick.view.activity.IntroActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import unnamed.PrefConstants
import unnamed.PushConstants
import unnamed.AppLog

class IdolpickFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * A blank or whitespace-only token is not written, so any token already saved stays. commit()
     * writes synchronously, and the untrimmed token is what gets stored.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        AppLog.d("onNewToken: $token")

        if (!TextUtils.isEmpty(token.trim())) {
            val pref = getSharedPreferences(PrefConstants.PREF, Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putString(PrefConstants.FCM_TOKEN, token)
            editor.commit()
        }
    }
    /**
     * Push message 처리
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Only messages with a notification payload produce a notification; a data-only message is
        // just logged.
        AppLog.d("From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data.size > 0) {
            AppLog.d("Message data payload: " + remoteMessage.data)
        }
        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            AppLog.d("Message Notification Body: " + remoteMessage.notification!!.body)
            val notificationTitle = remoteMessage.notification!!.title
            val notificationBody = remoteMessage.notification!!.body
            val notificationImgUri = remoteMessage.notification!!.imageUrl

            val data = remoteMessage.data
            // CLEAR_TOP with SINGLE_TOP means that if IntroActivity is already in the task, the
            // activities above it are cleared and the existing instance receives the intent
            // through onNewIntent.
            val intent = Intent(this, IntroActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (data.size > 0) {
                // Each data entry becomes a String extra under its own key, so data {"k":"v"}
                // gives extra "k" = "v".
                for (key in data.keys) {
                    intent.putExtra(key, data[key])
                }
            }
            val requestCode = 0
            // The request code is fixed at 0, so each push builds an equivalent PendingIntent for
            // the same activity; FLAG_UPDATE_CURRENT gives it this push's extras. FLAG_ONE_SHOT
            // lets it fire only once.
            val pendingIntent = PendingIntent.getActivity(
                    this, requestCode, intent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val channelId = getString(R.string.default_notification_channel_id)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notificationBuilder: NotificationCompat.Builder
            // NotificationCompat uses the channel ID only on API 26 and up; the channel itself is
            // created in IdolPickApplication.onCreate.
            notificationBuilder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder(this, channelId)
            } else {
                NotificationCompat.Builder(this, channelId)
            }

            // A null or empty title falls back to the app name.
            val title = if (TextUtils.isEmpty(notificationTitle)) getString(R.string.app_name) else notificationTitle
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
            notificationBuilder.setContentText(notificationBody)
            notificationBuilder.setContentTitle(title)
            notificationBuilder.setTicker(notificationBody)
            notificationBuilder.setSound(defaultSoundUri)
            notificationBuilder.setContentIntent(pendingIntent)
            // submit() runs the load off the calling thread, so onMessageReceived returns before
            // the image arrives. The notification is posted from whichever listener callback
            // fires.
            if(notificationImgUri != null) {
                // Load the image in the background; the listener posts the notification
                GlideApp.with(this)
                        .asBitmap()
                        .load(notificationImgUri)
                        .listener(object : RequestListener<Bitmap> {
                            // On a failed download the push is still shown, just without a
                            // picture. Returning false lets Glide continue its normal failure
                            // handling.
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                mNotificationManager.notify(PushConstants.NEWPUSHMSG, notificationBuilder.build())
                                return false
                            }

                            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                // The same bitmap serves as the collapsed large icon and the
                                // expanded big picture.
                                notificationBuilder.setLargeIcon(resource)
                                notificationBuilder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(resource))
                                mNotificationManager.notify(PushConstants.NEWPUSHMSG, notificationBuilder.build())
                                return false
                            }
                        })
                        .submit()
            }else{
                // This constructor attaches the style to the builder, so the expanded notification
                // shows the full body text.
                val bigText = NotificationCompat.BigTextStyle(notificationBuilder)
                bigText.bigText(notificationBody)
                // A fixed ID means each push replaces the previous notification instead of
                // stacking.
                mNotificationManager.notify(PushConstants.NEWPUSHMSG, notificationBuilder.build())
            }
        }
    }


}
