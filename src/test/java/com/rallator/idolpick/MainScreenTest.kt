/*
 * Holds shared helpers for the main screen and tests its navigation. server resolves the app's
 * site URL after starting the local server, startMain builds MainActivity and waits for its first
 * WebView page, and the MainActivity extensions read the shown fragment, its WebView, the last
 * loaded URL, the JS bridge and the one selected tab. The tests cover tab switching and reselect,
 * the back key chain, routing of push extras and deep links, the web store activity's link
 * handling, and the install referrer added once to the first home load. URLs are compared exactly,
 * so query strings and trailing slashes matter.
 */
package com.rallator.idolpick

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.rallator.idolpick.utils.JniLibUtil
import com.rallator.idolpick.view.activity.MainActivity
import com.rallator.idolpick.view.activity.WebStoreActivity
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.JsBridge
import unnamed.PreferenceUtil
import unnamed.SettingFragment
import unnamed.WebViewFragment

/** The app's own site as the native-library stand-in names it (the app's HTTP client sends it to the local server). */
val server: String get() = LocalServer.start().let { JniLibUtil().getRealApiUrl() }

/**
 * Waits for a WebView page, not just any fragment; a non-web fragment such as settings leaves
 * page() null.
 */
fun startMain(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    waitUntil("first tab") { main.page() != null }
    return main
}

fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.main_frame_content)
/**
 * Null when the shown fragment is not a WebViewFragment.
 */
fun MainActivity.page() = (shown() as? WebViewFragment)?.rallaTorWebView
fun MainActivity.loaded(): String? = page()?.let { shadowOf(it).lastLoadedUrl }
/**
 * Assumes a web page is shown.
 */
fun MainActivity.bridge() = shadowOf(page()!!).getJavascriptInterface("idolpick_bridge") as JsBridge
fun MainActivity.waitLoaded(url: String) = waitUntil(url) { loaded() == url }

/** A page's request to load a URL, as the WebView hands it to its client. */
fun request(url: String) = object : android.webkit.WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = mapOf<String, String>()
}

private val TABS = listOf(R.id.main_btn_tab_home, R.id.main_btn_tab_vote, R.id.main_btn_tab_favorie,
    R.id.main_btn_tab_charge, R.id.main_btn_tab_all)

/**
 * single throws when none or several tabs are selected, so every call also checks that exactly one
 * tab is selected.
 */
fun MainActivity.selectedTab() = TABS.single { findViewById<View>(it).isSelected }

/** The tabs, the back key, push and deep-link routing, the web store, the install referrer. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        LocalServer.start()
        phoneReady()
    }

    @Test
    fun tabsLoadTheirPagesAndReselectScrollsOrReloads() {
        val main = startMain()
        main.waitLoaded("$server/web/home.php")
        // Each tab loads its page under /web/; the map ends on home to check going back there.
        val pages = mapOf(R.id.main_btn_tab_vote to "vote.php", R.id.main_btn_tab_favorie to "favorite.php",
            R.id.main_btn_tab_charge to "charge/", R.id.main_btn_tab_all to "allmenu.php", R.id.main_btn_tab_home to "home.php")
        for ((tab, page) in pages) {
            main.findViewById<View>(tab).performClick()
            main.waitLoaded("$server/web/$page")
            assertEquals(tab, main.selectedTab())
        }
        // Home again: start page shown, so a reselect scrolls to the top and loads nothing.
        main.page()!!.scrollTo(0, 80)
        main.findViewById<View>(R.id.main_btn_tab_home).performClick()
        assertEquals(0, main.page()!!.scrollY)
        // One back-stack entry means the reselect neither replaced nor added a fragment.
        assertEquals(1, main.supportFragmentManager.backStackEntryCount)
        // Elsewhere than the start page: a reselect loads the start page again.
        main.page()!!.loadUrl("$server/web/news.php")
        main.findViewById<View>(R.id.main_btn_tab_home).performClick()
        main.waitLoaded("$server/web/home.php")
        // The favourite tab reloads on a reselect, even on its start page.
        main.findViewById<View>(R.id.main_btn_tab_favorie).performClick()
        main.waitLoaded("$server/web/favorite.php")
        // Even with only a query added, the reselect goes back to the bare start URL.
        main.page()!!.loadUrl("$server/web/favorite.php?sort=new")
        main.findViewById<View>(R.id.main_btn_tab_favorie).performClick()
        main.waitLoaded("$server/web/favorite.php")
    }

    @Test
    fun backClosesPopupThenHistoryThenTabThenExitsOnSecondPress() {
        val main = startMain()
        main.findViewById<View>(R.id.main_btn_tab_vote).performClick()
        main.waitLoaded("$server/web/vote.php")
        val web = main.page()!!
        // A child view on the WebView stands for an open popup; the first back removes it without
        // going back in history.
        web.addView(View(main))
        shadowOf(web).setCanGoBack(true)
        main.onBackPressed()
        assertEquals(0, web.childCount)
        assertEquals(0, shadowOf(web).goBackInvocations)
        main.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        // With no history, back leaves the vote tab for home, popping down to one back-stack
        // entry.
        shadowOf(web).setCanGoBack(false)
        main.onBackPressed()
        waitUntil("home tab") { main.supportFragmentManager.backStackEntryCount == 1 }
        assertEquals(R.id.main_btn_tab_home, main.selectedTab())

        // Settings is a non-web fragment; back from it returns to a web page.
        main.bridge().bridgeAction("""{"action":"goToSetting"}""")
        waitUntil("settings") { main.shown() is SettingFragment }
        main.onBackPressed()
        waitUntil("home page") { main.page() != null }

        // On home with no history, the first back only shows the exit toast and arms a 3 s window.
        main.onBackPressed()
        assertEquals(app.getString(R.string.str_msg_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // 4 s on the looper clock passes the window, so the next press arms it again instead of
        // exiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        main.onBackPressed()
        assertFalse("the first press was disarmed after 3 s", main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun pushAndDeepLinksOpenTabsOrStore() {
        fun open(intent: Intent) = startMain(intent.setClass(app, MainActivity::class.java))
        // Type 1 opens the vote tab on the given URL.
        var main = open(Intent().putExtra("type", "1").putExtra("url", "$server/web/vote.php?id=7"))
        main.waitLoaded("$server/web/vote.php?id=7")
        assertEquals(R.id.main_btn_tab_vote, main.selectedTab())

        // Type 3 with a store URL on the app's site starts WebStoreActivity with that URL.
        main = open(Intent().putExtra("type", "3").putExtra("url", "$server/store/item.php?no=2"))
        var next = shadowOf(main).nextStartedActivity
        assertEquals(WebStoreActivity::class.java.name, next.component!!.className)
        assertEquals("$server/store/item.php?no=2", next.getStringExtra("store_url"))

        // An address elsewhere that merely names the store, or any page off the app's site: the tab's own page.
        main = open(Intent().putExtra("type", "3").putExtra("url", "https://news.example/?next=$server/store/item.php"))
        assertNull(shadowOf(main).nextStartedActivity)
        main.waitLoaded("$server/web/charge/")
        // Type 2 with an outside path falls back to the favourite tab's start page.
        main = open(Intent().setData(Uri.parse("idolpick://main?type=2&path=" + Uri.encode("https://news.example/a"))))
        main.waitLoaded("$server/web/favorite.php")

        // Type 10 hands the URL to an outside viewer.
        main = open(Intent().putExtra("type", "10").putExtra("url", "https://news.example/a"))
        next = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://news.example/a", next.action to next.dataString)

        // A store deep link's path is decoded and resolved under /store/; with no path the store
        // index opens.
        main = open(Intent().setData(Uri.parse("idolpick://store?path=item.php%3Fno%3D5")))
        assertEquals("$server/store/item.php?no=5", shadowOf(main).nextStartedActivity.getStringExtra("store_url"))
        main = open(Intent().setData(Uri.parse("idolpick://store")))
        assertEquals("$server/store/index.php", shadowOf(main).nextStartedActivity.getStringExtra("store_url"))

        // An on-site path is loaded as given, query included, in the favourite tab.
        main = open(Intent().setData(Uri.parse("idolpick://main?type=2&path=" + Uri.encode("$server/web/favorite.php?g=1"))))
        main.waitLoaded("$server/web/favorite.php?g=1")
        assertEquals(R.id.main_btn_tab_favorie, main.selectedTab())
    }

    @Test
    fun webStoreReturnsToAllMenuOrFinishesOnHome() {
        val main = startMain()
        // openInternal loads the given page in the current WebView.
        main.bridge().bridgeAction("""{"action":"openInternal","param":"$server/web/event.php"}""")
        main.waitLoaded("$server/web/event.php")
        // A store link on a page opens the store for a result.
        assertTrue(shadowOf(main.page()!!).webViewClient.shouldOverrideUrlLoading(main.page()!!, request("$server/store/item.php")))
        val toStore = shadowOf(main).nextStartedActivityForResult
        assertEquals(1002, toStore.requestCode)

        var store = Robolectric.buildActivity(WebStoreActivity::class.java, toStore.intent).setup().get()
        var web = store.findViewById<com.rallator.idolpick.widget.webview.RallaTorWebView>(R.id.webstore_view_store)
        assertEquals("$server/store/item.php", shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        // tel: links become a dial intent.
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:0212345678")))
        assertEquals(Intent.ACTION_DIAL, shadowOf(store).nextStartedActivity.action)
        // Other store pages stay in the store WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, request("$server/store/list.php")))
        // A link to the web site finishes the store with RESULT_OK, and the main screen then loads
        // that URL in the all-menu tab.
        assertTrue(client.shouldOverrideUrlLoading(web, request("$server/web/allmenu.php?menu=3")))
        assertTrue(store.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(store).resultCode)
        // Delivers the store's result back to the main screen as the platform would.
        shadowOf(main).receiveResult(toStore.intent, shadowOf(store).resultCode, shadowOf(store).resultIntent)
        main.waitLoaded("$server/web/allmenu.php?menu=3")
        assertEquals(R.id.main_btn_tab_all, main.selectedTab())

        store = Robolectric.buildActivity(WebStoreActivity::class.java, Intent(app, WebStoreActivity::class.java)).setup().get()
        web = store.findViewById(R.id.webstore_view_store)
        assertEquals("$server/store/index.php", shadowOf(web).lastLoadedUrl)
        // A link to home finishes the store with RESULT_CANCELED instead.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request("$server/web/home.php")))
        assertTrue(store.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(store).resultCode)
    }

    @Test
    fun installReferrerIsTheFirstHomeLoadsParameter() {
        // The referrer broadcast is kept in preferences until the first home load uses it.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName)
            .putExtra("referrer", "utm_source=ad"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("utm_source=ad", PreferenceUtil(app).getString("install_referrer"))
        val main = startMain()
        main.waitLoaded("$server/web/home.php?utm_source=ad")
        // The first home load appends the referrer as its query and then clears the stored value.
        assertEquals("", PreferenceUtil(app).getString("install_referrer"))
        main.findViewById<View>(R.id.main_btn_tab_vote).performClick()
        main.waitLoaded("$server/web/vote.php")
        // Later home loads carry no referrer.
        main.findViewById<View>(R.id.main_btn_tab_home).performClick()
        main.waitLoaded("$server/web/home.php")
    }
}
