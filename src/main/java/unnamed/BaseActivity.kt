/*
 * The default back path never calls super.onBackPressed, so a back press does not pop the fragment
 * back stack unless a subclass's goBackOrFinish does so; by default the whole activity finishes.
 * exitRequested is only stored here, and subclasses read and set it.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.rallator.idolpick.R

/**
 * Base of the app's screens. Back goes to goBackOrFinish unless shouldBlockBack; fragments are
 * shown in the container R.id.main_frame_content with a back-stack entry each.
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * Because it is lazy, the store is built on first use rather than when the activity object is
     * constructed, before its context is attached.
     */
    val prefs: PreferenceUtil by lazy { PreferenceUtil(this) }

    private var exitRequested = false

    /**
     * The cast throws when the container is empty or holds a fragment that is not a BaseFragment,
     * so read this only while a BaseFragment is shown.
     */
    val currentFragment: BaseFragment
        get() = supportFragmentManager.findFragmentById(R.id.main_frame_content) as BaseFragment

    override fun onBackPressed() {
        if (!shouldBlockBack()) {
            goBackOrFinish()
        }
    }

    open fun goBackOrFinish() {
        finishActivity()
    }

    open fun shouldBlockBack(): Boolean = false

    open fun finishActivity() {
        finish()
    }

    open fun isWebStoreEnabled(): Boolean = false

    /** True while a first back press has armed the exit, so a second one finishes. */
    fun isExitRequested(): Boolean = exitRequested

    fun setExitRequested(requested: Boolean) {
        exitRequested = requested
    }

    fun addFragment(fragment: Fragment) {
        val tag = (fragment as? BaseFragment)?.fragmentTag
        // replace removes the shown fragment, and addToBackStack keeps it so that popBackStack can
        // bring it back. commit runs later, and it throws if the activity state has already been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_frame_content, fragment, tag)
            .addToBackStack(tag)
            .commit()
    }

    fun pushFragment(fragment: Fragment) = addFragment(fragment)

    fun showFragment(fragment: Fragment) = addFragment(fragment)
}
