/*
 * Builds a frameless dialog from its layout, and its single button ends the dialog through the
 * cancel path.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.Window
import com.rallator.idolpick.R
import com.rallator.idolpick.widget.PickButton

/**
 * Explains the permissions the app asks for. Its button cancels the dialog, so the activity's
 * cancel listener goes on to the main screen.
 */
class PermissionDialog(activity: Activity) : Dialog(activity) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_permission)
        // cancel() runs the dialog's OnCancelListener before dismissing, which dismiss() alone
        // would skip.
        findViewById<PickButton>(R.id.dialog_permission_btn_confirm).setOnClickListener { cancel() }
    }
}
