/*
 * Reacts to an image load by posting a notification built from the BitmapPool held in target. On
 * success the loaded bitmap is first put into that pool and passed to a BitmapRecycler, while on
 * failure the notification is posted without it. Both callbacks return false.
 */
package unnamed

import android.app.NotificationManager
import android.graphics.Bitmap

class NotificationImageTarget(
    @JvmField val notificationManager: NotificationManager?,
    @JvmField val target: TargetHolder
) : ResourceTarget {
    override fun onResourceReady(
        resource: Any?,
        model: Any?,
        dataSource: DataSource?,
        options: Options?,
        isFirstResource: Boolean
    ): Boolean {
        // The resource must be a Bitmap or null; any other type throws ClassCastException here.
        val bitmap = resource as Bitmap?
        (target.value as BitmapPool).put(bitmap)
        BitmapRecycler(target.value as BitmapPool).recycle(bitmap)
        AnalyticsTab.VALUES.notificationId()
        notificationManager!!.notify(21382, (target.value as BitmapPool).build())

        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        AnalyticsTab.VALUES.notificationId()
        notificationManager!!.notify(21382, (target.value as BitmapPool).build())

        return false
    }
}
