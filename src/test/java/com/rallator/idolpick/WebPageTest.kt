/*
 * Starts the main screen against LocalServer and drives its web page from outside the page. It
 * passes JSON strings to the bridge object, calls the WebView's client and chrome client directly,
 * and feeds in permission results and activity results. Effects are read back through Robolectric
 * shadows (started activities, toasts, dialogs, loaded URLs), through the preferences and through
 * the server-side records that AppApi exposes. setUp runs before every test, so the server and
 * phone state are ready before startMain. Many effects arrive later, so they are awaited with
 * waitUntil or waitLoaded rather than read at once.
 */
package com.rallator.idolpick

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.TextView
import localserver.AppApi
import localserver.LocalServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowJsPromptResult
import org.robolectric.shadows.ShadowJsResult
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import unnamed.ConnectFailFragment
import unnamed.OfferwallDialog
import unnamed.PreferenceUtil
import unnamed.SettingFragment
import unnamed.WebViewFragment
import java.io.File

/** The page bridge, login from a page, URL routing, the chrome client, files, settings. */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    /**
     * A getter, evaluated on every use, so each test reads the Application instance Robolectric
     * made for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceUtil(app)
    /**
     * Its Y and N values become booleans in preferences: isPush and isAutoLogin become true and
     * isPushEvent false, as the login test asserts.
     */
    private val login = """{"data":{"memberid":"m1","isPush":"Y","isPushEvent":"N","isAutoLogin":"Y"}}"""

    @Before
    fun setUp() {
        LocalServer.start()
        phoneReady()
    }

    /**
     * Reads the message view of the newest dialog, and throws if no dialog has been shown yet.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_alert_text_message).text.toString()

    /** A JsResult as WebView hands it to the chrome client, answered to a receiver that does nothing. */
    private fun jsResult() = ShadowJsPromptResult.newInstance().also {
        // JsResult's confirm and cancel report to this receiver; a proxy that returns null for
        // every call lets them complete without a real WebView behind them.
        val receiver = Class.forName("android.webkit.JsResult\$ResultReceiver")
        ReflectionHelpers.setField(it, "mReceiver", java.lang.reflect.Proxy.newProxyInstance(receiver.classLoader, arrayOf(receiver)) { _, _, _ -> null })
    }

    private fun click(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun bridgeActionsReachTheirScreens() {
        val main = startMain()
        // Each action is checked by the page URL it loads, relative to the server address;
        // goToVote also switches the selected tab to vote.
        main.bridge().bridgeAction("""{"action":"goToVote","param":"idol=3"}""")
        main.waitLoaded("$server/web/vote.php?idol=3")
        assertEquals(R.id.main_btn_tab_vote, main.selectedTab())
        main.bridge().bridgeAction("""{"action":"goToCharge","param":""}""")
        main.waitLoaded("$server/web/charge/")
        main.bridge().bridgeAction("""{"action":"goToFavorie"}""")
        main.waitLoaded("$server/web/favorite.php")
        // sendCertification must bring the page back to home, so the goToCharge after it shows up
        // as a new load of the charge page.
        main.bridge().sendCertification("""{"ok":true}""")
        main.waitLoaded("$server/web/home.php")
        main.bridge().bridgeAction("""{"action":"goToCharge"}""")
        main.waitLoaded("$server/web/charge/")
        main.bridge().bridgeAction("""{"action":"goToMain"}""")
        main.waitLoaded("$server/web/home.php")
        // After goToMain only one back-stack entry remains, so the navigation before it did not
        // pile up entries.
        assertEquals(1, main.supportFragmentManager.backStackEntryCount)

        main.bridge().bridgeAction("""{"action":"openInternal","param":"$server/web/event.php?e=1"}""")
        main.waitLoaded("$server/web/event.php?e=1")
        // An outside link is not loaded in place; it leaves as a started activity whose data is
        // the link.
        main.bridge().bridgeAction("""{"action":"openExternal","param":"https://news.example/b"}""")
        assertEquals("https://news.example/b", shadowOf(main).nextStartedActivity.dataString)
        fromPage { main.bridge().showToast("""{"message":"Voted"}""") }
        assertEquals("Voted", ShadowToast.getTextOfLatestToast())
        // sendStarpick is only called; no effect of it is asserted.
        main.bridge().sendStarpick("""{"starpickCode":"S1"}""")
        fromPage { main.bridge().showLoading("""{"isShowLoading":true}""") }
        // The dialog instance is kept so the same one can be checked as hidden once isShowLoading
        // is false.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        main.bridge().showLoading("""{"isShowLoading":false}""")
        assertFalse(progress.isShowing)
        fromPage { main.bridge().bridgeAction("""{"action":"showChargeOffer"}""") }
        // showChargeOffer must open an OfferwallDialog, which is dismissed before moving on to
        // settings.
        assertTrue(ShadowDialog.getLatestDialog() is OfferwallDialog)
        ShadowDialog.getLatestDialog().dismiss()
        main.bridge().bridgeAction("""{"action":"goToSetting"}""")
        waitUntil("settings") { main.shown() is SettingFragment }
    }

    @Test
    fun loginLogoutAndWithdrawalFromThePage() {
        val main = startMain()
        fromPage { main.bridge().loginSuccess(login) }
        assertEquals(app.getString(R.string.str_login_success), ShadowToast.getTextOfLatestToast())
        assertEquals("m1", prefs.getString("memberid"))
        // The list is in key order, so isPush, isPushEvent and isAutoLogin map to true, false and
        // true from the login's Y, N and Y.
        assertEquals(listOf(true, false, true), listOf("isPush", "isPushEvent", "isAutoLogin").map { prefs.getBoolean(it) })
        // The server also records the login, later than the local write; its record has type Y,
        // osType And and the app version.
        waitUntil("app user") { AppApi.user("m1") != null }
        assertEquals(listOf("Y", "And", "1.0.0"), listOf("type", "osType", "appVer").map { AppApi.user("m1")!![it] })

        // A cookie is set first so that logout can be seen clearing it: getCookie returns null
        // once no cookie is left for the server.
        CookieManager.getInstance().setCookie(server, "session=abc")
        fromPage { main.bridge().bridgeAction("""{"action":"logout"}""") }
        assertEquals(app.getString(R.string.str_logout_success), ShadowToast.getTextOfLatestToast())
        // Logout empties memberid and sets the push and auto-login flags to false.
        assertEquals(listOf("", false, false), listOf(prefs.getString("memberid"), prefs.getBoolean("isPush"), prefs.getBoolean("isAutoLogin")))
        assertNull(CookieManager.getInstance().getCookie(server))

        main.bridge().loginSuccess(login)
        // Toasts are reset so the count below covers only deleteCookie, which clears the login
        // without showing a toast.
        ShadowToast.reset()
        main.bridge().bridgeAction("""{"action":"deleteCookie"}""")
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals("", prefs.getString("memberid"))

        main.bridge().loginSuccess(login)
        fromPage { main.bridge().bridgeAction("""{"action":"disjoin"}""") }
        assertEquals(app.getString(R.string.str_disjoin_success), ShadowToast.getTextOfLatestToast())
        assertEquals("", prefs.getString("memberid"))
        // disjoin clears the login and also finishes the activity.
        assertTrue(main.isFinishing)
    }

    @Test
    fun pageUrlsAreRoutedAndHttpErrorShowsConnectFailOnce() {
        val main = startMain()
        // Calls shouldOverrideUrlLoading directly. True means the app took the URL itself, by
        // starting another activity or loading it on its own; false means the WebView loads it in
        // place.
        fun go(url: String) = shadowOf(main.page()!!).webViewClient.shouldOverrideUrlLoading(main.page()!!, request(url))
        fun next() = shadowOf(main).nextStartedActivity

        // An intent URL becomes an intent limited to browsable activities and to the package it
        // names.
        assertTrue(go("intent://scan/#Intent;scheme=zxing;package=com.example.scan;end"))
        next().let { assertTrue(it.hasCategory(Intent.CATEGORY_BROWSABLE) && it.`package` == "com.example.scan") }
        assertTrue(go("market://details?id=com.example.app"))
        assertEquals("market://details?id=com.example.app", next().dataString)
        // tel links open the dialer with ACTION_DIAL, and mailto links use ACTION_SENDTO.
        assertTrue(go("tel:0212345678"))
        assertEquals(Intent.ACTION_DIAL, next().action)
        assertTrue(go("mailto:help@service.example"))
        assertEquals(Intent.ACTION_SENDTO, next().action)
        assertTrue(go("https://other.example/x"))
        assertEquals("https://other.example/x", next().dataString)
        // The service's own host loads in place. A host whose name only contains that name as part
        // of a longer label goes to an outside activity like any other host.
        assertFalse(go("https://service.example/x"))
        assertTrue("a host that only contains a trusted name is not trusted", go("https://myservice.example/x"))
        assertEquals("https://myservice.example/x", next().dataString)
        // A redirect_uri that points elsewhere does not change the outcome, which follows the
        // URL's own host.
        assertTrue(go("https://other.example/login?redirect_uri=https://publisher.example/cb"))
        assertEquals("https://other.example/login?redirect_uri=https://publisher.example/cb", next().dataString)
        // next() is null because an in-place load starts no activity.
        assertFalse("a page of the app's own site loads in place", go("$server/web/notice.php"))
        assertNull(next())
        // While home is shown, a home URL with a query also loads in place.
        assertFalse("home shown: the home page loads in place", go("$server/web/home.php?a=1"))

        // Other pages of the app's own server are taken over and loaded by the app, so the load of
        // the vote page is awaited.
        assertTrue(go("$server/web/vote.php?id=2"))
        main.waitLoaded("$server/web/vote.php?id=2")
        // A path under dev is read as the same path under web, so the charge page loads with the
        // same query, p=1.
        assertTrue("a dev-host URL is read as the web URL", go("$server/dev/charge/pay.php?p=1"))
        main.waitLoaded("$server/web/charge/?p=1")
        // Going home from another page is handled by the app and also selects the home tab.
        assertTrue(go("$server/web/home.php"))
        main.waitLoaded("$server/web/home.php")
        assertEquals(R.id.main_btn_tab_home, main.selectedTab())
        // No app on the phone takes an email link or an intent link that names no package.
        shadowOf(app).checkActivities(true)
        // Both links are still reported as handled, and no exception escapes although nothing can
        // open them.
        assertTrue(go("mailto:help@service.example"))
        assertTrue(go("intent://scan/#Intent;scheme=zxing;end"))
        // Checks are turned off again so that started activities are recorded without being
        // resolved.
        shadowOf(app).checkActivities(false)

        val web = main.page()!!
        web.loadUrl("$server/web/notice.php")
        val client = shadowOf(web).webViewClient
        val stack = main.supportFragmentManager.backStackEntryCount
        // Two HTTP errors in a row show the connect-fail screen only once: the back stack grows by
        // one entry, not two.
        repeat(2) {
            client.onReceivedHttpError(web, request("$server/web/notice.php"),
                WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null))
            waitUntil("connection failed") { main.shown() is ConnectFailFragment }
        }
        assertEquals(stack + 1, main.supportFragmentManager.backStackEntryCount)
        // Retry brings back the web page fragment.
        main.findViewById<View>(R.id.connectfail_btn_retry).performClick()
        waitUntil("page again") { main.shown() is WebViewFragment }
    }

    @Test
    fun chromeClientDialogsWindowsPromptSslAndProgress() {
        val main = startMain()
        val web = main.page()!!
        val chrome = shadowOf(web).webChromeClient
        val alert = jsResult()
        // onJsAlert returns true because the app shows its own dialog with the alert text.
        assertTrue(chrome.onJsAlert(web, server, "Saved", alert))
        waitUntil("alert") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Saved", dialogText())
        click(R.id.dialog_alert_btn_confirm)
        val confirm = jsResult()
        assertTrue(chrome.onJsConfirm(web, server, "Sure?", confirm))
        assertEquals("Sure?", dialogText())
        click(R.id.dialog_alert_btn_cancel)
        // Confirming the alert set its result to confirmed (mResult true), and cancelling the
        // confirm dialog marked that result cancelled.
        assertTrue(ReflectionHelpers.getField<Boolean>(alert, "mResult"))
        assertTrue(Shadow.extract<ShadowJsResult>(confirm).wasCancelled())

        val prompt = jsResult()
        // A prompt whose message is JSON naming getDeviceInfo is answered with a JSON string: the
        // app version, "Android " plus the release, and the model.
        assertTrue(chrome.onJsPrompt(web, server, """{"func":"getDeviceInfo"}""", "", prompt))
        val info = JSONObject(ReflectionHelpers.callInstanceMethod<String>(prompt, "getStringResult"))
        assertEquals(listOf("1.0.0", "Android " + Build.VERSION.RELEASE, Build.MODEL),
            listOf("appVersion", "osVersion", "deviceName").map { info.getString(it) })
        val plain = jsResult()
        // Any other prompt is answered with an empty string.
        assertTrue(chrome.onJsPrompt(web, server, "Your name?", "", plain))
        assertEquals("", ReflectionHelpers.callInstanceMethod<String>(plain, "getStringResult"))

        val transport = web.WebViewTransport()
        // The message's transport receives the new WebView, and onCreateWindow returns true once
        // it has put one there.
        assertTrue(chrome.onCreateWindow(web, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, transport)))
        val popup = transport.webView
        // The popup is added as the page's first child with the same idolpick_bridge interface,
        // and onCloseWindow removes it again.
        assertEquals(popup, web.getChildAt(0))
        assertTrue(shadowOf(popup).getJavascriptInterface("idolpick_bridge") != null)
        chrome.onCloseWindow(popup)
        assertEquals(0, web.childCount)
        // When the tapped anchor points to another host, no popup is made: the link goes to an
        // outside activity and the page keeps no children.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://other.example/w"))
        chrome.onCreateWindow(web, false, true, Message.obtain(Handler(Looper.getMainLooper()), 0, web.WebViewTransport()))
        assertEquals("https://other.example/w", shadowOf(main).nextStartedActivity.dataString)
        assertEquals(0, web.childCount)

        // An SSL error shows the invalid-certificate alert; the handler is built through
        // reflection because its constructor is not public.
        shadowOf(web).webViewClient.onReceivedSslError(web, ReflectionHelpers.callConstructor(SslErrorHandler::class.java), null)
        assertEquals(app.getString(R.string.str_error_ssl_invalid), dialogText())
        click(R.id.dialog_alert_btn_confirm)

        main.bridge().showLoading("""{"isShowLoading":true}""")
        val progress = ShadowDialog.getLatestDialog()
        // Progress reaching 100 hides the loading dialog opened by showLoading.
        chrome.onProgressChanged(web, 100)
        assertFalse(progress.isShowing)
    }

    @Test
    @org.robolectric.annotation.Config(shadows = [FileChooserResult::class])
    fun fileChooserAsksPermissionsThenAnswersOnce() {
        // As on a phone, Pictures lies under the external storage root (one root, as FileProvider keeps it).
        val external = java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"), "idolpick-external")
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(external)
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(external)
        val main = startMain()
        val web = main.page()!!
        // Every answer the page gets is recorded, with null kept as null, so the list shows how
        // many times the callback was called and with what.
        val answers = mutableListOf<List<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { answers.add(it?.toList()) }
        assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, callback, null))
        // Opening the chooser first asks for storage and camera permissions, and nothing opens
        // until the result comes back.
        val asked = shadowOf(main).lastRequestedPermission
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        assertEquals(perms.toList(), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*perms)
        // IntArray(3) is all zeros, which is PERMISSION_GRANTED for each permission.
        main.onRequestPermissionsResult(asked.requestCode, perms, IntArray(3))

        // Skips any other activity started for a result and returns the first ACTION_CHOOSER
        // intent; it throws if none is pending.
        fun chooser() = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .first { it.intent.action == Intent.ACTION_CHOOSER }.intent
        val chooser = chooser()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The first initial intent is the camera capture, whose output URI comes from the app's
        // FileProvider authority.
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        val photo = camera.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.rallator.idolpick.fileprovider", photo.authority)
        // RESULT_OK with no data means the camera was used, so the parsed result is null and the
        // page is answered with the photo URI.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null)
        assertEquals(listOf(listOf(photo)), answers)

        assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, callback, null))
        val picked = Uri.parse("content://media/external/images/media/9")
        // A picked content URI comes back through parseResult, and a cancel answers null.
        shadowOf(main).receiveResult(chooser(), Activity.RESULT_OK, Intent().setData(picked))
        assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, callback, null))
        shadowOf(main).receiveResult(chooser(), Activity.RESULT_CANCELED, null)
        assertEquals(listOf(listOf(photo), listOf(picked), null), answers)
        shadowOf(app).denyPermissions(*perms)
        assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, callback, null))
        // -1 is PERMISSION_DENIED; a denial answers the pending callback with null and opens no
        // chooser.
        main.onRequestPermissionsResult(asked.requestCode, perms, IntArray(3) { -1 })
        assertEquals("denied: answered with nothing", listOf(listOf(photo), listOf(picked), null, null), answers)
    }

    @Test
    fun imageDownloadAsksPermissionThenSavesToPictures() {
        val main = startMain()
        val pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES)
        // The folder is emptied first, so the single-file checks below see only this download.
        pictures.listFiles()?.forEach(File::delete)
        // An image/png download asks only for the write-storage permission before saving.
        shadowOf(main.page()!!).downloadListener.onDownloadStart("$server/web/photo.png", "", "", "image/png", 10)
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(1))
        // The check relies on the saved body containing the requested path.
        waitUntil("saved picture") { pictures.listFiles()?.singleOrNull()?.readText()?.contains("/web/photo.png") == true }
        // The name is idolpick- followed by 8 digits, an underscore, 6 digits and .png.
        assertTrue(pictures.listFiles()!!.single().name.matches(Regex("idolpick-\\d{8}_\\d{6}\\.png")))
    }

    @Test
    fun settingsShowVersionAndSendNotificationFlags() {
        val main = startMain()
        // Opens settings through the bridge each time and returns the fragment's view, so each
        // visit reads a fresh view.
        fun settings(): View {
            main.bridge().bridgeAction("""{"action":"goToSetting"}""")
            waitUntil("settings") { main.shown() is SettingFragment }
            return main.shown()!!.requireView()
        }
        fun box(v: View, id: Int) = v.findViewById<CheckBox>(id)

        var view = settings()
        // The version text is the format resource filled in with 1.0.0.
        assertEquals(app.getString(R.string.str_setting_menu_version).format("1.0.0"),
            view.findViewById<TextView>(R.id.setting_text_version).text.toString())
        // With nobody logged in, the auto-login box takes back the click and the event box stays
        // disabled.
        box(view, R.id.setting_btn_chk_autologin).performClick()
        assertFalse("no user: the click is undone", box(view, R.id.setting_btn_chk_autologin).isChecked)
        assertFalse(box(view, R.id.setting_btn_chk_eventnoti).isEnabled)
        view.findViewById<View>(R.id.setting_btn_back).performClick()
        waitUntil("home") { main.shown() is WebViewFragment }

        main.bridge().loginSuccess(login)
        view = settings()
        // After login the boxes follow the login flags: total and auto-login on, event off, and
        // favorite on from isPush Y.
        assertEquals(listOf(true, true, false, true), listOf(R.id.setting_btn_chk_totalnoti, R.id.setting_btn_chk_autologin,
            R.id.setting_btn_chk_eventnoti, R.id.setting_btn_chk_favorienoti).map { box(view, it).isChecked })
        box(view, R.id.setting_btn_chk_autologin).performClick()
        // Each click sends all three flags. The first click turns auto-login off, which records
        // isAutoLogin N and leaves the others as they were.
        waitUntil("settings sent") { AppApi.settings("m1")?.get("isAutoLogin") == "N" }
        assertEquals(mapOf("isAutoLogin" to "N", "isPushEvent" to "N", "isPush" to "Y"), AppApi.settings("m1"))
        box(view, R.id.setting_btn_chk_eventnoti).performClick()
        waitUntil("event flag sent") { AppApi.settings("m1")?.get("isPushEvent") == "Y" }
        // The favorite box maps to isPush, so clicking it sends isPush N.
        box(view, R.id.setting_btn_chk_favorienoti).performClick()
        waitUntil("favorite flag sent") { AppApi.settings("m1")?.get("isPush") == "N" }
        // The preferences end with the same values that were sent to the server.
        assertEquals(listOf(false, true, false), listOf("isAutoLogin", "isPushEvent", "isPush").map { prefs.getBoolean(it) })

        // The total box does not toggle a flag; it opens the system notification settings for this
        // package.
        box(view, R.id.setting_btn_chk_totalnoti).performClick()
        val system = shadowOf(main).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS" to app.packageName,
            system.action to system.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }
}

/** The platform's FileChooserParams.parseResult (Robolectric has no WebView provider): the picked URI, none on cancel. */
@org.robolectric.annotation.Implements(android.webkit.WebChromeClient.FileChooserParams::class)
class FileChooserResult {
    /**
     * Shadowed methods must be static, hence JvmStatic. Only RESULT_OK with data gives a
     * one-element array, so RESULT_CANCELED with a URI still gives null.
     */
    companion object {
        @JvmStatic
        @org.robolectric.annotation.Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
}
