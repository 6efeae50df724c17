/*
 * Every dialog overload funnels into the eight-argument show. That method builds the dialog, fills
 * only the parts given non-empty text and shows it, and the other overloads pass "" for the parts
 * they leave out. The progress spinner lives in one static slot: showProgress fills it and
 * dismissProgress empties it. A second showProgress while the spinner is visible does nothing, so
 * a single dismiss hides the spinner for every caller.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.ProgressBar

/**
 * Shows the app's CustomAlertDialog (a message, an optional notice line, a confirm and an optional
 * cancel button) and one shared progress dialog.
 */
object DialogUtil {
    private var progressDialog: Dialog? = null

    fun show(
        activity: Activity, title: String, message: String, cancelable: Boolean, cancelText: String,
        confirmText: String, cancelListener: View.OnClickListener?, confirmListener: View.OnClickListener?
    ): CustomAlertDialog? {
        // A finishing activity can no longer host a new window, so nothing is shown and null is
        // returned; callers must allow for null.
        if (activity.isFinishing) return null
        val dialog = CustomAlertDialog(activity)
        dialog.setCancelable(cancelable)
        // The title argument becomes the main message and the message argument becomes the notice
        // line. The short overloads pass their text as title and "" as message, so they show only
        // the main text.
        dialog.setMessage(title)
        if (message.isNotEmpty()) dialog.setNotification(message)
        if (confirmText.isNotEmpty()) dialog.setConfirmText(confirmText)
        dialog.setConfirmClickListener(confirmListener)
        // With an empty cancelText no cancel button is set up and cancelListener is ignored. For
        // example, show(activity, text, false, l) passes "" here and gets a dialog with only a
        // confirm button.
        if (cancelText.isNotEmpty()) {
            dialog.setCancelText(cancelText)
            dialog.setCancelClickListener(cancelListener)
        }
        dialog.show()
        return dialog
    }

    fun show(activity: Activity, message: String, cancelable: Boolean, listener: View.OnClickListener?) =
        show(activity, message, "", cancelable, "", "", null, listener)

    fun show(activity: Activity, message: String, listener: View.OnClickListener?) =
        show(activity, message, false, listener)

    fun showDialog(activity: Activity, message: String, cancelable: Boolean, listener: View.OnClickListener?) =
        show(activity, message, cancelable, listener)

    fun showDialog(
        activity: Activity, title: String, message: String, cancelable: Boolean, cancelText: String,
        confirmText: String, cancelListener: View.OnClickListener?, confirmListener: View.OnClickListener?
    ) = show(activity, title, message, cancelable, cancelText, confirmText, cancelListener, confirmListener)

    fun showMessage(activity: Activity, message: String, cancelable: Boolean, listener: View.OnClickListener?) =
        show(activity, message, cancelable, listener)

    fun showAlert(activity: Activity, message: String, listener: View.OnClickListener?) =
        show(activity, message, false, listener)

    fun showConfirm(
        activity: Activity, message: String, cancelListener: View.OnClickListener?, confirmListener: View.OnClickListener?
    ) = show(activity, message, "", false, activity.getString(android.R.string.cancel), "", cancelListener, confirmListener)

    fun showProgress(activity: Activity) {
        if (activity.isFinishing || progressDialog?.isShowing == true) return
        progressDialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            setContentView(ProgressBar(activity))
            setCancelable(false)
            show()
        }
    }

    fun showLoading(activity: Activity) = showProgress(activity)

    fun dismissProgress() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The slot is cleared even when dismiss failed, so the next showProgress builds a fresh
        // dialog.
        progressDialog = null
    }

    fun hideProgress() = dismissProgress()

    fun hideLoading() = dismissProgress()
}
