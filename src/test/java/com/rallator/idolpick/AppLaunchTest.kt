/*
 * Launches IntroActivity under Robolectric and checks each way it can end: refused on a cloned,
 * offline or rooted device, a permission dialog and then the main screen, an optional or a forced
 * update, a maintenance notice, and a missing version file. Each case first sets up the device
 * with phoneReady and the server's version file with putFile, then builds the activity and waits
 * with waitUntil for a dialog or for finishing, since the checks run in background work and on the
 * main looper's clock. Dialogs are read and clicked through ShadowDialog's latest dialog, so it is
 * reset between cases.
 */
package com.rallator.idolpick

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessaging
import com.rallator.idolpick.view.activity.IntroActivity
import com.rallator.idolpick.view.activity.MainActivity
import localserver.AppApi
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import unnamed.PermissionDialog
import unnamed.PreferenceUtil
import unnamed.WebViewFragment

/** The launcher IntroActivity, each outcome of its checks and version gate, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppLaunchTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LocalServer.start()
    }

    private fun launch(intent: Intent = Intent(app, IntroActivity::class.java)) =
        Robolectric.buildActivity(IntroActivity::class.java, intent).setup().get()

    /**
     * Reads a text view of the newest dialog, the alert message by default; a dialog must already
     * be showing.
     */
    private fun dialogText(id: Int = R.id.dialog_alert_text_message) =
        ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<android.view.View>(id).performClick()

    /**
     * A null body deletes the file, which versionGate uses for its no-version-file case.
     */
    private fun version(json: String?) = putFile(VERSION_FILE, json)

    @Test
    fun refusedOnOfflineClonedOrRootedDevice() {
        // cloned keeps Robolectric's own data directory, which the intro's check treats as a
        // copied app.
        phoneReady(cloned = true)
        var intro = launch()
        assertEquals(app.getString(R.string.str_running_appcopy), dialogText())
        click(R.id.dialog_alert_btn_confirm)
        assertTrue(intro.isFinishing)

        phoneReady(online = false)
        intro = launch()
        assertEquals(app.getString(R.string.str_not_network_connect), dialogText())
        click(R.id.dialog_alert_btn_confirm)
        assertTrue(intro.isFinishing)

        phoneReady()
        // Network and data directory are normal here, so only test-keys in the build tags triggers
        // the rooting refusal.
        ShadowBuild.setTags("release-keys,test-keys")
        intro = launch()
        assertEquals(app.getString(R.string.str_check_phone_rooting), dialogText())
        click(R.id.dialog_alert_btn_confirm)
        assertTrue(intro.isFinishing)
        // None of the three refusals starts another screen.
        assertNull(shadowOf(intro).nextStartedActivity)
    }

    @Test
    fun sameVersionRegistersAndOpensHomeTab() {
        phoneReady()
        // downloadUrl carries the server's app version; 1.0.0 equals the appVer sent at
        // registration, so no update dialog appears.
        version("""{"result":{"code":0,"isSuccess":true,"downloadUrl":"1.0.0"}}""")
        // The intro forwards type, url and the data URI to MainActivity but drops any other extra,
        // as checked below.
        val intro = launch(Intent(app, IntroActivity::class.java).putExtra("type", "1")
            .putExtra("url", "u").putExtra("other", "x").setData(Uri.parse("idolpick://main")))

        // First run: the permission screen, once; its button goes on to the main screen.
        waitUntil("permission dialog") { ShadowDialog.getLatestDialog() is PermissionDialog }
        click(R.id.dialog_permission_btn_confirm)
        waitUntil("main screen") { intro.isFinishing }
        // The device is registered on the server under its FCM token, with OS type and app
        // version.
        val token = FirebaseMessaging.getInstance().token.result
        assertEquals(mapOf("osType" to "And", "appVer" to "1.0.0", "fcmToken" to token), AppApi.devices()[token])
        val prefs = PreferenceUtil(app)
        assertEquals(token, prefs.getString("fcm_token"))
        // A first run stores an isAutoLogin key and leaves memberid empty.
        assertTrue(prefs.contains("isAutoLogin") && prefs.getString("memberid").isEmpty())

        val next = shadowOf(intro).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // MainActivity starts as the root of a new task, clearing the intro's task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertEquals(listOf("1", "u", null), listOf("type", "url", "other").map { next.getStringExtra(it) })
        assertEquals("idolpick://main", next.dataString)

        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        waitUntil("home fragment") { main.supportFragmentManager.findFragmentById(R.id.main_frame_content) != null }
        val home = main.supportFragmentManager.findFragmentById(R.id.main_frame_content) as WebViewFragment
        assertEquals("main_home", home.fragmentTag)
        // server is the app's site URL; the home tab loads home.php under /web/.
        assertEquals("$server/web/home.php", shadowOf(home.rallaTorWebView).lastLoadedUrl)
        assertTrue(main.findViewById<android.view.View>(R.id.main_btn_tab_home).isSelected)

        // A second launch with the same data shows no permission dialog, since the first run
        // already went through it.
        ShadowDialog.reset()
        val again = launch()
        waitUntil("main screen") { again.isFinishing }
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun versionGate() {
        phoneReady()
        // 1.0.5 gives an update prompt that can be cancelled; cancel goes on to the main screen
        // only after the splash delay, which waitUntil covers by advancing the looper clock.
        version("""{"result":{"code":0,"isSuccess":true,"downloadUrl":"1.0.5"}}""")
        var intro = launch()
        waitUntil("optional update") { ShadowDialog.getLatestDialog() != null }
        assertEquals("1.0.5" + app.getString(R.string.str_update_noti_application), dialogText())
        click(R.id.dialog_alert_btn_cancel)
        waitUntil("main screen after the splash time") { intro.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)

        ShadowDialog.reset()
        // 1.1.0 gives the forced update: confirming opens the store's details page for this
        // package and finishes the intro.
        version("""{"result":{"code":0,"isSuccess":true,"downloadUrl":"1.1.0"}}""")
        intro = launch()
        waitUntil("forced update") { ShadowDialog.getLatestDialog() != null }
        assertEquals("1.1.0" + app.getString(R.string.str_update_noti_application), dialogText())
        click(R.id.dialog_alert_btn_confirm)
        assertEquals("market://details?id=com.rallator.idolpick", shadowOf(intro).nextStartedActivity.dataString)
        assertTrue(intro.isFinishing)

        ShadowDialog.reset()
        // A failed result with code 40 shows the maintenance dialog, with the server's title and
        // message joined by a blank line.
        version("""{"result":{"code":40,"isSuccess":false,"title":"Closed","message":"Back at 10"}}""")
        intro = launch()
        waitUntil("maintenance") { ShadowDialog.getLatestDialog() != null }
        assertEquals("시스템 점검", dialogText())
        assertEquals("Closed\n\nBack at 10", dialogText(R.id.dialog_alert_text_noti))
        click(R.id.dialog_alert_btn_confirm)
        assertTrue(intro.isFinishing)

        ShadowDialog.reset()
        // With no version file the launch still goes on: after the permission dialog the main
        // screen opens and show_permission is stored as true.
        version(null)
        intro = launch()
        waitUntil("permission dialog") { ShadowDialog.getLatestDialog() is PermissionDialog }
        click(R.id.dialog_permission_btn_confirm)
        waitUntil("main screen after the splash time") { intro.isFinishing }
        assertTrue(PreferenceUtil(app).getBoolean("show_permission"))
        assertEquals(MainActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
    }
}
