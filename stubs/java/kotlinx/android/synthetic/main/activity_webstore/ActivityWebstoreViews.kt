/*
 * Stand-in for the views that the kotlin-android-extensions plugin (removed from Kotlin) made for
 * layout activity_webstore: each is looked up by findViewById.
 */
package kotlinx.android.synthetic.main.activity_webstore

import android.app.Activity
import com.rallator.idolpick.R
import com.rallator.idolpick.widget.webview.RallaTorWebView

/**
 * Looked up on every read; the plugin cached views.
 */
val Activity.webstore_view_store: RallaTorWebView
    get() = findViewById(R.id.webstore_view_store)
