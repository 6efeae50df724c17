/*
 * Gives each fragment a tag, which BaseActivity.addFragment uses as the back-stack name, and
 * overridable hooks. isBackIntercepted defers to handleBackPress, so subclasses override only
 * handleBackPress, and refreshNotificationChecks runs after every onResume.
 */
package unnamed

import androidx.fragment.app.Fragment

/** Base of the app's fragments: a tag for the back stack and the back-press hooks. */
open class BaseFragment : Fragment() {
    var fragmentTag: String? = null

    /** Consumes a back press inside the fragment (web history, popups); true when consumed. */
    open fun handleBackPress(): Boolean = false

    open fun isBackIntercepted(): Boolean = handleBackPress()

    /** Refreshes the notification boxes a screen shows; run on each resume. */
    open fun refreshNotificationChecks() {}

    override fun onResume() {
        super.onResume()
        refreshNotificationChecks()
    }

    fun logScreen(name: String) {
        // Goes through AppLog, so nothing is written while DebugLog.enabled is false.
        AppLog.log("screen $name")
    }

    /** True while the fragment is added and its view exists. */
    fun isViewAlive(): Boolean = isAdded && view != null
}
