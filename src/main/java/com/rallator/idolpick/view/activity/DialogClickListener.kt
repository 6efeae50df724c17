/*
 * Click listener for dialogs whose two shared instances, variants 0 and 1, do nothing on click;
 * any other variant throws NullPointerException.
 */
package com.rallator.idolpick.view.activity

import android.view.View

internal class DialogClickListener(
    private val variant: Int
) : View.OnClickListener {
    companion object {
        val firstVariant = DialogClickListener(0)
        val secondVariant = DialogClickListener(1)
    }

    override fun onClick(view: View) {
        when (variant) {
            0 -> {
            }

            1 -> {
            }

            else -> throw NullPointerException()
        }
    }
}
