/*
 * The dialog is a title-less picker built from a layout. OfferwallClickListener maps a button
 * index to a name string id and hands that id to select.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.rallator.idolpick.R

/** Lets the user pick an offerwall: AdPopcorn, Eltetec or TNK. */
class OfferwallDialog(context: Context) : Dialog(context) {
    init {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_offerwall)
    }
}

/** Button 0, 1 or 2 of the offerwall dialog; hands the chosen offerwall's name id on. */
class OfferwallClickListener(private val index: Int, private val select: (Int) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        // An index other than 0, 1 or 2 calls nothing.
        when (index) {
            0 -> select(R.string.str_offerwall_adpopcorn)
            1 -> select(R.string.str_offerwall_eltetec)
            2 -> select(R.string.str_offerwall_tnk)
        }
    }
}
