/*
 * Holds the activity until run, then calls launchMainActivity on whichever thread runs it.
 */
package unnamed

import com.rallator.idolpick.view.activity.IntroActivity

/** The intro's delayed step toward the main screen. */
class LaunchMainRunnable(private val activity: IntroActivity) : Runnable {
    override fun run() {
        activity.launchMainActivity()
    }
}
