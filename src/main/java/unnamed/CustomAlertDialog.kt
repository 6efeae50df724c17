/*
 * Builds a title-less alert dialog on a transparent window from the dialog_alert layout, with
 * setters that fill in the message, the notification and the button texts. The cancel button and
 * the notification text become visible only once their text is set. Click listeners are stored as
 * well as bound, so triggerDefaultAction can run one without a tap. Every button path dismisses
 * the dialog before it notifies the listener.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.rallator.idolpick.R
import com.rallator.idolpick.widget.PickButton
import com.rallator.idolpick.widget.PickTextView

class CustomAlertDialog(context: Context) : Dialog(context) {
    var confirmListener: View.OnClickListener? = null
    var cancelListener: View.OnClickListener? = null

    /**
     * The window feature has to be requested before setContentView, or Android throws.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_alert)
    }

    fun setCancelText(cancel: String) {
        findViewById<PickButton>(R.id.dialog_alert_btn_cancel)!!.text = cancel
        findViewById<PickButton>(R.id.dialog_alert_btn_cancel)!!.visibility = View.VISIBLE
    }

    fun setConfirmText(confirm: String) {
        findViewById<PickButton>(R.id.dialog_alert_btn_confirm)!!.text = confirm
    }

    fun setMessage(message: String) {
        findViewById<PickTextView>(R.id.dialog_alert_text_message)!!.text = message
    }

    fun setNotification(noti: String) {
        findViewById<PickTextView>(R.id.dialog_alert_text_noti)!!.text = noti
        findViewById<PickTextView>(R.id.dialog_alert_text_noti)!!.visibility = View.VISIBLE
    }

    /**
     * Setters rely on the layout inflated in init. A null listener still leaves the button
     * dismissing the dialog.
     */
    fun setConfirmClickListener(listener: View.OnClickListener?) {
        confirmListener = listener
        findViewById<PickButton>(R.id.dialog_alert_btn_confirm)!!.setOnClickListener { v ->
            dismiss()
            listener?.onClick(v)
        }
    }

    fun setCancelClickListener(listener: View.OnClickListener?) {
        cancelListener = listener
        findViewById<PickButton>(R.id.dialog_alert_btn_cancel)!!.setOnClickListener(
            DismissClickListener(this, listener)
        )
    }

    // Dismisses and notifies the cancel listener, or the confirm listener when no cancel listener is set
    fun triggerDefaultAction() {
        dismiss()
        if (cancelListener != null) {
            cancelListener?.onClick(findViewById<PickButton>(R.id.dialog_alert_btn_cancel))
        } else if (confirmListener != null) {
            confirmListener?.onClick(findViewById<PickButton>(R.id.dialog_alert_btn_confirm))
        }
    }

}
