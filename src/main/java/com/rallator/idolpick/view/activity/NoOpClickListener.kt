/*
 * Click listener that does nothing, shared through one companion instance.
 */
package com.rallator.idolpick.view.activity

import android.view.View

internal class NoOpClickListener : View.OnClickListener {
    companion object {
        val instance = NoOpClickListener()
    }

    override fun onClick(view: View) {
    }
}
