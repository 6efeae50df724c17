/*
 * Exercises the charge page's requests through the JavaScript bridge of the home tab's WebView.
 * showChargeVideo loads and shows a reward video, and the page is told the outcome by a
 * completeRewardVideo call; showChargeOffer opens a dialog with three offerwall buttons. setUp
 * starts MainActivity, takes the WebViewFragment and its JsBridge, and logs in a member id that is
 * new on every run, so each run has its own ad history on the local server. video() waits until
 * the page is told or a video screen starts, then plays that screen to its end and closes it
 * before returning the last script.
 */
package com.rallator.idolpick

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.eltetec.offerwall.EltetecOfferwall
import com.eltetec.offerwall.model.params.OfferwallParams
import com.eltetec.offerwall.ui.custom.basic.EltetecDefaultActivity
import com.igaworks.adpopcorn.IgawAdpopcorn
import com.igaworks.adpopcorn.activity.ApOfferWallActivity
import com.igaworks.ssp.IgawSSP
import com.igaworks.ssp.part.video.activity.IGAWVideoActivity
import com.rallator.idolpick.view.activity.MainActivity
import com.tnkfactory.ad.AdWallActivity
import com.tnkfactory.ad.reward.AdWallPrefs
import localserver.IgawApi
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.AdpopcornEventListener
import unnamed.JsBridge
import unnamed.OfferwallDialog
import unnamed.WebViewFragment
import java.net.ServerSocket

/** The charge page's video and offerwall requests, from the main screen through the bridge. */
@RunWith(RobolectricTestRunner::class)
class ChargeAdsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var fragment: WebViewFragment
    private lateinit var bridge: JsBridge

    @Before
    fun setUp() {
        LocalServer.start()
        phoneReady()
        EltetecOfferwall.getInstance().userInfo = OfferwallParams() // a new process: options unset
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("home tab") { main.supportFragmentManager.findFragmentById(R.id.main_frame_content) != null }
        fragment = main.supportFragmentManager.findFragmentById(R.id.main_frame_content) as WebViewFragment
        bridge = shadowOf(fragment.rallaTorWebView).getJavascriptInterface("idolpick_bridge") as JsBridge
        login(member)
    }

    /**
     * nanoTime makes the member id new per run, so earlier views of the placement don't count
     * against it; its space shows up as + in the SDK user id.
     */
    private val member = "fan " + System.nanoTime()

    /**
     * Login data in the shape the page posts through the bridge.
     */
    private fun login(id: String) = bridge.loginSuccess("""{"data":{"memberid":"$id","isPush":"Y","isPushEvent":"Y","isAutoLogin":"Y"}}""")

    /** The page asks for a video; one that opens is watched to its end and closed. Returns what the page is told. */
    private fun video(key: String, serverWait: Long = 0): String {
        val web = shadowOf(fragment.rallaTorWebView)
        bridge.bridgeAction("""{"action":"showChargeVideo","param":"$key"}""")
        shadowOf(Looper.getMainLooper()).idle()
        // Lets real time pass before polling; the k5 case needs 5.5 s for the network schedule
        // timeout.
        Thread.sleep(serverWait)
        // Ends when the script names this key or a video screen was started; peek leaves the
        // intent in place for the next line.
        waitUntil("video $key") { web.lastEvaluatedJavascript?.contains(key) == true || shadowOf(main).peekNextStartedActivity() != null }
        shadowOf(main).nextStartedActivity?.let {
            val screen = Robolectric.buildActivity(IGAWVideoActivity::class.java, it).setup()
            (shadowOf(screen.get().webView).getJavascriptInterface("IgawSSPVideo") as IGAWVideoActivity.VideoBridge).onVideoCompleted()
            waitUntil("close button") { screen.get().closeButton.isShown }
            screen.get().closeButton.performClick()
            // Paused, stopped and destroyed in order, as leaving the screen does.
            screen.pause().stop().destroy()
        }
        return web.lastEvaluatedJavascript
    }

    private fun withServer(url: String, block: () -> Unit) {
        val server = System.getProperty("idolpick.server")
        System.setProperty("idolpick.server", url)
        // Restored in finally so a failed assertion doesn't leave later tests on the wrong server.
        try { block() } finally { System.setProperty("idolpick.server", server) }
    }

    @Test
    fun videoStatesReachThePage() {
        assertEquals("""completeRewardVideo("k1","complete");""", video("k1"))
        // The SDK user id is the member id with spaces turned into +.
        assertEquals(member.replace(' ', '+'), IgawSSP.getUserId())
        assertEquals("""completeRewardVideo("k2","complete");""", video("k2"))
        waitUntil("both credited") { IgawApi.records("videoComplete").count { it.optString("usn") == IgawSSP.getUserId() } == 2 }
        // Both ads of the placement seen: no ad (2100), with its notice.
        assertEquals("""completeRewardVideo("k3","no_ad");""", video("k3"))
        assertEquals(app.getString(R.string.str_showchargemvideo_load_noad), dialogText())
        // Port 1 refuses connections: a load failure, with its own notice.
        withServer("http://localhost:1") { assertEquals("""completeRewardVideo("k4","load_fail");""", video("k4")) }
        assertEquals(app.getString(R.string.str_showchargemvideo_load_fail), dialogText())
        // A server that never answers: the network schedule timeout (5002) is no ad too.
        ServerSocket(0).use { silent ->
            withServer("http://localhost:${silent.localPort}") {
                // The socket accepts no requests, so the load waits out the timeout; 5500 ms
                // covers it.
                assertEquals("""completeRewardVideo("k5","no_ad");""", video("k5", 5500))
            }
        }
        // A new user has an ad, but the video screen can't start.
        login("fan2 " + System.nanoTime())
        // With activity checks on, starting a disabled activity fails, so the show turns into
        // open_fail although an ad loaded.
        shadowOf(app).checkActivities(true)
        app.packageManager.setComponentEnabledSetting(ComponentName(app, IGAWVideoActivity::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)
        assertEquals("""completeRewardVideo("k6","open_fail");""", video("k6"))
    }

    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_alert_text_message).text.toString()

    @Test
    fun offerwallDialogOpensEachOfferwall() {
        val buttons = listOf(R.id.dialog_offerwall_btn_adpopcorn, R.id.dialog_offerwall_btn_eltetec, R.id.dialog_offerwall_btn_tnk)
        val screens = listOf(ApOfferWallActivity::class.java, EltetecDefaultActivity::class.java, AdWallActivity::class.java)
        // The dialog is opened again each round, because a button click dismisses it.
        for (i in 0..2) {
            bridge.bridgeAction("""{"action":"showChargeOffer","param":""}""")
            val dialog = ShadowDialog.getLatestDialog() as OfferwallDialog
            assertTrue(dialog.isShowing)
            dialog.findViewById<View>(buttons[i]).performClick()
            assertTrue(!dialog.isShowing)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screens[i].name, intent.component!!.className)
            Robolectric.buildActivity(screens[i], intent).setup()
        }
        assertTrue(IgawAdpopcorn.getEventListener() is AdpopcornEventListener)
        // IgawAdpopcorn gets the member id with + for spaces, while AdWallPrefs keeps it
        // unchanged.
        assertEquals(listOf(member.replace(' ', '+'), member), listOf(IgawAdpopcorn.getUserId(), AdWallPrefs.getUserId(app)))
    }
}
