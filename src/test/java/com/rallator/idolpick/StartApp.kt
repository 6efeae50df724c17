/*
 * Runs the app's real start-up path under Robolectric against LocalServer, prints what each screen
 * shows and ends with a PNG of the main screen. A version JSON is put in place first.
 * IntroActivity is then set up and waited on until it either finishes or shows a dialog, and a
 * PermissionDialog is confirmed by clicking its button. The activity that the intro started next
 * is built from its recorded intent and waited on until a fragment fills main_frame_content. That
 * activity and its fragment are then described, and the decor view is drawn into a bitmap and
 * saved.
 */
package com.rallator.idolpick

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.rallator.idolpick.view.activity.IntroActivity
import localserver.LocalServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import unnamed.BaseActivity
import unnamed.PermissionDialog
import unnamed.WebViewFragment
import java.io.File

/**
 * Not a test: starts the app against the local stand-in server (mvn test -Dtest=StartApp), prints
 * what each screen shows and writes target/screenshots/main.png. Kept out of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val server = LocalServer.start()
        phoneReady()
        // This is written before IntroActivity is built, so the file is already there when the
        // intro's start-up runs.
        putFile(VERSION_FILE, """{"result":{"code":0,"isSuccess":true,"downloadUrl":"1.0.0"}}""")
        val app = RuntimeEnvironment.getApplication()
        println("server: $server")
        println("application: ${app.javaClass.name}")

        val intro = Robolectric.buildActivity(IntroActivity::class.java, Intent(app, IntroActivity::class.java)).setup().get()
        println("activity: ${intro.javaClass.name}")
        // Either outcome is accepted, because a run can stop at a dialog or move straight on.
        waitUntil("the intro to finish or show a dialog") { intro.isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            println("dialog: ${dialog.javaClass.name} " + texts(dialog.window!!.decorView))
            // The first run's permission screen: its button goes on, as a user's tap would.
            if (dialog is PermissionDialog) {
                dialog.findViewById<android.view.View>(R.id.dialog_permission_btn_confirm).performClick()
                waitUntil("the intro to finish") { intro.isFinishing }
            }
        }
        // If the intro started nothing, there is no main screen to show and the run ends here.
        val next = shadowOf(intro).nextStartedActivity ?: return
        // The class is loaded by the name in the started intent and cast to BaseActivity, so
        // currentFragment and supportFragmentManager can be read.
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<BaseActivity>, next).setup().get()
        waitUntil("a fragment") { main.supportFragmentManager.findFragmentById(R.id.main_frame_content) != null }
        val fragment = main.currentFragment
        println("activity: ${main.javaClass.name}")
        println("fragment: ${fragment.javaClass.name} tag=${fragment.fragmentTag}")
        (fragment as? WebViewFragment)?.let { println("url loaded: " + shadowOf(it.rallaTorWebView).lastLoadedUrl) }

        val decor = main.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // NATIVE graphics mode makes draw produce real pixels, and the bitmap takes the decor's
        // laid-out size, which the config qualifiers set.
        decor.draw(Canvas(bitmap))
        val file = File("target/screenshots/main.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    /**
     * Collects the text of visible, non-empty TextViews depth-first in child order; buttons count
     * because they are TextViews, and other leaf views add nothing.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
