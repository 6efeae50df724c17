/*
 * Queries the system on every read with no caching, so each call sees the current setting.
 */
package unnamed

import android.app.Activity
import androidx.core.app.NotificationManagerCompat

/** Reads whether the system lets this app post notifications (the settings' "all notifications" box). */
class NotificationsEnabledReader(private val activity: Activity) {
    fun read(): Boolean = NotificationManagerCompat.from(activity).areNotificationsEnabled()
}
