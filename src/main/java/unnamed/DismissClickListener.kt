/*
 * Click listener that dismisses the given dialog, then forwards the click if a listener exists.
 */
package unnamed

import android.view.View

class DismissClickListener(
    val dialog: CustomAlertDialog,
    val listener: View.OnClickListener?
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        listener?.onClick(v)
    }
}
