/*
 * Shows a short toast from a string id or from text, and every other name forwards to
 * showToast(context, message). Toast.makeText needs a thread with a Looper, normally the main
 * thread.
 */
package unnamed

import android.content.Context
import android.widget.Toast

object ToastUtil {
    fun showToast(context: Context, resId: Int) = showToast(context, context.getString(resId))

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showText(context: Context, message: String) = showToast(context, message)

    fun show(context: Context, message: String) = showToast(context, message)
}
