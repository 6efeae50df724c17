/*
 * Stand-in for the views that the kotlin-android-extensions plugin (removed from Kotlin) made for
 * layout fragment_webview: each is looked up by findViewById in the fragment's view.
 */
package kotlinx.android.synthetic.main.fragment_webview

import androidx.fragment.app.Fragment
import com.rallator.idolpick.R
import com.rallator.idolpick.widget.webview.RallaTorWebView

/**
 * Looked up on every read; the plugin cached views.
 */
val Fragment.webview_view_web: RallaTorWebView
    get() = requireView().findViewById(R.id.webview_view_web)
