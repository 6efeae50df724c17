/*
 * Hosts the app's tab screens as web-view fragments and routes launches, tab taps, back presses
 * and store results between them. onCreate binds the billing service, starts the presenter's
 * billing client, puts the home page at the bottom of the fragment back stack, and then opens the
 * page named by the launching intent's push extras or deep-link URI. Tabs are numbered 101 home,
 * 111 vote, 121 favourite, 131 charge and 141 all. That number is the fragment's start type and
 * picks both the URL and the highlighted button. Store URLs open in WebStoreActivity under request
 * 1002, and a reward video ad is created once and loaded on demand.
 */
package com.rallator.idolpick.view.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.rallator.idolpick.IdolPickApplication
import com.rallator.idolpick.R
import com.rallator.idolpick.service.PrevBillingService
import com.igaworks.ssp.IgawSSP
import com.igaworks.ssp.SSPErrorCode
import com.igaworks.ssp.part.video.IgawRewardVideoAd
import com.igaworks.ssp.part.video.listener.IRewardVideoAdEventCallbackListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsTab
import unnamed.AppKeys
import unnamed.AppLog
import unnamed.BaseActivity
import unnamed.DeviceInfo
import unnamed.DialogUtil
import unnamed.IdolPickPresenter
import unnamed.SettingFragment
import unnamed.ToastUtil
import unnamed.WebViewFragment

class MainActivity : BaseActivity() {
    /**
     * Created in initRewardVideoAd; the lifecycle methods forward to it, and showRewardVideo loads
     * and shows it.
     */
    var rewardVideoAd: IgawRewardVideoAd? = null
    /**
     * Assigned in onCreate before anything reads it; supplies every tab and store URL and is
     * released in onDestroy.
     */
    lateinit var idolPickPresenter: IdolPickPresenter
    /**
     * The same instance has to reach both bindService and unbindService, so it is kept for the
     * activity's lifetime.
     */
    private val serviceConnection = EmptyServiceConnection()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        bindService(Intent(this, PrevBillingService::class.java), serviceConnection, BIND_AUTO_CREATE)
        idolPickPresenter = IdolPickPresenter(this)
        idolPickPresenter.startBillingClient()

        // goHome runs before routing, so the home page becomes the bottom back-stack entry that
        // changeMainWebPush trims down to.
        goHome()

        // Push extras come first. The also block handles KEY_TYPE and passes it through, so the
        // deep-link branch below runs only when there is no type extra and the intent carries a
        // data URI.
        intent?.let { argIntent ->
            if (argIntent.getStringExtra(AppKeys.KEY_TYPE).also { type ->
                    if (!TextUtils.isEmpty(type)) {
                        val url = argIntent.getStringExtra(AppKeys.KEY_URL)

                        when (type) {
                            AppKeys.PUSH_TYPE_VOTE -> {
                                AnalyticsTab.tabVote()
                                changeMainWebPush(111, url)
                            }

                            AppKeys.PUSH_TYPE_FAVORITE -> {
                                AnalyticsTab.tabFavorite()
                                changeMainWebPush(121, url)
                            }

                            // Charge and all pushes try the store first. A URL under the store
                            // prefix opens WebStoreActivity and leaves the tab untouched; any
                            // other URL opens the tab.
                            AppKeys.PUSH_TYPE_CHARGE -> {
                                if (!openStoreUrl(url)) {
                                    AnalyticsTab.tabCharge()
                                    changeMainWebPush(131, url)
                                }
                            }

                            AppKeys.PUSH_TYPE_ALL -> if (!openStoreUrl(url)) {
                                AnalyticsTab.tabAll()
                                changeMainWebPush(141, url)
                            }

                            // Link pushes hand the URL to whatever app handles ACTION_VIEW; a
                            // failure, such as having no handler, is only printed.
                            AppKeys.PUSH_TYPE_LINK -> try {
                                startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(url)
                                    )
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }.isNullOrEmpty() && argIntent.data != null) {
                val data = argIntent.data

                data?.host?.let { host ->
                    if (!TextUtils.isEmpty(host)) {
                        when (host) {
                            // The path query parameter is appended to the store base URL, so path
                            // p gives storeBaseUrl() + p; with no path the default store URL is
                            // used. The result of openStoreUrl is not checked, so a URL outside
                            // the store prefix leaves the home page showing.
                            AppKeys.SCHEME_HOST_STORE -> {
                                val storeUrlPath = data?.getQueryParameter(AppKeys.PARAM_PATH)

                                val url = when {
                                    !TextUtils.isEmpty(storeUrlPath) -> idolPickPresenter.storeBaseUrl() + storeUrlPath
                                    else -> idolPickPresenter.urls().defaultStoreUrl()
                                }

                                AppLog.log("scheme :::::: url=$url")
                                openStoreUrl(url)
                            }

                            // Same routing as the push extras, except that type and path come from
                            // query parameters and there is no link case.
                            AppKeys.SCHEME_HOST_MAIN -> {
                                val type = data?.getQueryParameter(AppKeys.KEY_TYPE)

                                val url = data?.getQueryParameter(AppKeys.PARAM_PATH)

                                if (!TextUtils.isEmpty(type)) {
                                    when (type) {
                                        AppKeys.PUSH_TYPE_VOTE -> {
                                            AnalyticsTab.tabVote()
                                            changeMainWebPush(111, url)
                                        }

                                        AppKeys.PUSH_TYPE_FAVORITE -> {
                                            AnalyticsTab.tabFavorite()
                                            changeMainWebPush(121, url)
                                        }

                                        AppKeys.PUSH_TYPE_CHARGE -> {
                                            if (!openStoreUrl(url)) {
                                                AnalyticsTab.tabCharge()
                                                changeMainWebPush(131, url)
                                            }
                                        }

                                        AppKeys.PUSH_TYPE_ALL -> if (!openStoreUrl(url)) {
                                            AnalyticsTab.tabAll()
                                            changeMainWebPush(141, url)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        initRewardVideoAd()
    }

    /**
     * Replaces any existing ad with a fresh one bound to this activity; the failure dialog in
     * showRewardVideo also runs it to retry.
     */
    private fun initRewardVideoAd() {
        rewardVideoAd = null
        rewardVideoAd = IgawRewardVideoAd(this)
        rewardVideoAd?.setPlacementId("YOUR_PLACEMENT_ID")
        rewardVideoAd?.setNetworkScheduleTimeout(5)
    }

    /**
     * Opens a tab for a push or deep link. After the network check it trims the back stack to the
     * home entry, adds one web page on top and highlights the tab. Without network it shows a
     * dialog whose click finishes the activity, and nothing is added.
     */
    fun changeMainWebPush(changeView: Int, webUrl: String?) {
        AppLog.log("changeMainWebPush changeView=$changeView, webUrl=$webUrl")

        if (!DeviceInfo.hasNetworkConnection(this)) {
            val message = getString(R.string.str_not_network_connect)
            val listener = View.OnClickListener { finish() }

            DialogUtil.show(this, message, false, listener)
            return
        }

        // Keep only the bottom entry of the back stack
        while (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStackImmediate()
        }

        val webViewFragment = WebViewFragment()

        val ubundle = Bundle()
        // Only a page of the app's own site opens in the tab; any other address opens the tab's own page.
        val url = if (TextUtils.isEmpty(webUrl) || !webUrl!!.startsWith(idolPickPresenter.urls().siteUrl())) {
            // For example, tab 121 with an empty or outside address loads the presenter's
            // favourite URL; urlForTab also highlights the tab here.
            urlForTab(changeView)
        } else {
            webUrl
        }

        ubundle.putString(AppKeys.EXTRA_WEB_START_URL, url)
        // handleTabReselect reads this start type back to choose the tab's base URL.
        ubundle.putInt(AppKeys.EXTRA_WEB_START_TYPE, changeView)
        webViewFragment.arguments = ubundle
        webViewFragment.fragmentTag = AppKeys.FRG_TAG_SUBMENU
        addFragment(webViewFragment)
        highlightTab(changeView)
    }

    /**
     * Maps a tab number to its start URL and highlights that tab as a side effect. 111 gives the
     * vote URL, 121 the favourite URL and 131 the charge URL; any other number, including 101,
     * gets the all-tab URL.
     */
    fun urlForTab(tab: Int): String {
        highlightTab(tab)
        AnalyticsTab.tabVote()
        if (tab == 111) {
            return idolPickPresenter.voteTabUrl()
        }

        AnalyticsTab.tabFavorite()
        if (tab == 121) {
            return idolPickPresenter.urls().favoriteUrl()
        }

        AnalyticsTab.tabCharge()
        if (tab == 131) {
            return idolPickPresenter.urls().chargeUrl()
        }

        return idolPickPresenter.allTabUrl()
    }

    /**
     * Handles the result of WebStoreActivity, which openStoreUrl starts under request 1002. Other
     * requests, cancelled results and missing data get only the store-screen event.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AnalyticsTab.trackStoreScreen()

        if (requestCode == 1002
            && resultCode == RESULT_OK
            && data != null
        ) {
            if (data.getBooleanExtra(AppKeys.EXTRA_BACK_MAINHOME, false)) {
                // Back-to-home pops to the bottom entry and highlights the home tab; the returned
                // flag is not needed here.
                isWebStoreEnabled()
            } else if (data.getBooleanExtra(AppKeys.EXTRA_RETURL_STORE, false)) {
                val path = data.getStringExtra(AppKeys.PARAM_PATH)
                // Only the query part of the path is kept and becomes the all tab's start
                // parameter. For example, a/b?x=1 gives x=1; a path without a query gives null,
                // and an empty path gives an empty string.
                val startUrl = if (!TextUtils.isEmpty(path)) {
                    val uri = Uri.parse(path)
                    uri.query
                } else {
                    ""
                }

                AnalyticsTab.tabAll()
                changeMainWeb(141, startUrl)
            }
        }
    }

    /**
     * The ad receives resume and pause in step with the activity.
     */
    override fun onResume() {
        super.onResume()
        rewardVideoAd?.onResume()
    }

    override fun onPause() {
        super.onPause()
        rewardVideoAd?.onPause()
    }

    /**
     * Tears down the ad SDK and the presenter, and unbinds the connection bound in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        IgawSSP.destroy()
        idolPickPresenter.release()
        unbindService(serviceConnection)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The fragment's call returns Unit, so the super call runs only when there is no current
        // fragment.
        currentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            ?: super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Pushes settings on top of the current page; goBackOrFinish pops just this entry because of
     * its settings tag.
     */
    fun openSettings() {
        pushFragment(SettingFragment().apply { fragmentTag = AppKeys.FRG_TAG_SETTING })
    }

    /**
     * Tab bar clicks. An unselected tab opens its page on top of the stack through changeMainWeb,
     * and the selected tab reloads or scrolls its page through handleTabReselect. Home instead
     * clears the whole stack through goHome.
     */
    fun onViewClick(v: View) {
        when (v.id) {
            R.id.main_btn_tab_home -> if (!v.isSelected) goHome() else handleTabReselect()
            R.id.main_btn_tab_charge ->
                if (!v.isSelected) {
                    AnalyticsTab.tabCharge()
                    changeMainWeb(131, null)
                } else {
                    handleTabReselect()
                }

            R.id.main_btn_tab_vote ->
                if (!v.isSelected) {
                    AnalyticsTab.tabVote()
                    changeMainWeb(111, null)
                } else {
                    handleTabReselect()
                }

            R.id.main_btn_tab_favorie ->
                if (!v.isSelected) {
                    AnalyticsTab.tabFavorite()
                    changeMainWeb(121, null)
                } else {
                    handleTabReselect()
                }

            R.id.main_btn_tab_all ->
                if (!v.isSelected) {
                    AnalyticsTab.tabAll()
                    changeMainWeb(141, null)
                } else {
                    handleTabReselect()
                }
        }
    }

    /**
     * These read the selected state that highlightTab sets, not which fragment is on screen.
     */
    val isHomeTabSelected: Boolean
        get() = findViewById<View>(R.id.main_btn_tab_home).isSelected
    val isVoteTabSelected: Boolean
        get() = findViewById<View>(R.id.main_btn_tab_vote).isSelected
    val isChargeTabSelected: Boolean
        get() = findViewById<View>(R.id.main_btn_tab_charge).isSelected

    /**
     * A press after the exit prompt finishes the activity; otherwise the fragment may consume the
     * press. With one entry or none the exit is armed. Deeper stacks return to the home entry,
     * except settings, which pops only itself. Nothing happens when there is no current fragment,
     * and exceptions are printed and swallowed.
     */
    override fun goBackOrFinish() {
        try {
            if (isExitRequested()) {
                finish()
                return
            }

            currentFragment?.let { fragment ->
                if (!fragment.isBackIntercepted()) {
                    if (supportFragmentManager.backStackEntryCount <= 1) {
                        // First press only arms the exit; a second press within 3 seconds leaves
                        setExitRequested(true)
                        ToastUtil.showToast(this, R.string.str_msg_exit)
                        // The reset runs on the main looper after 3000 ms, so a press later than
                        // that arms the exit again instead of finishing.
                        Handler(Looper.getMainLooper()).postDelayed({
                            setExitRequested(false)
                        }, TimeUnit.SECONDS.toMillis(3))
                    } else {
                        val fragmentTag = fragment.fragmentTag

                        // Any page other than settings returns straight to the bottom home entry;
                        // with three entries, two are popped.
                        if (AppKeys.FRG_TAG_SETTING != fragmentTag) {
                            while (supportFragmentManager.backStackEntryCount > 1) {
                                supportFragmentManager.popBackStackImmediate()
                            }
                            AnalyticsTab.tabHome()
                            highlightTab(101)
                        } else {
                            supportFragmentManager.popBackStackImmediate()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles a tap on the already selected tab. For a web page, the start URL is reset from its
     * start type: 101 home, 111 vote, 131 charge and 141 all, while 121 keeps its current start
     * URL. The page then either scrolls to the top or reloads. Any other fragment is treated as a
     * back press.
     */
    fun handleTabReselect() {
        val fragment = currentFragment
        if (fragment is WebViewFragment) {
            val startType = fragment.startType

            AnalyticsTab.tabHome()
            if (startType == 101) {
                fragment.startUrl = fragment.idolPickPresenter.homeTabUrl()
            } else {
                AnalyticsTab.tabVote()
                if (startType == 111) {
                    fragment.startUrl = fragment.idolPickPresenter.voteTabUrl()
                } else {
                    AnalyticsTab.tabCharge()
                    if (startType == 131) {
                        fragment.startUrl = fragment.idolPickPresenter.chargeTabUrl()
                    } else {
                        AnalyticsTab.tabAll()
                        if (startType == 141) {
                            fragment.startUrl = fragment.idolPickPresenter.allTabUrl()
                        }
                    }
                }
            }

            // Scroll to the top when the start page is already shown; the favourite tab always reloads
            var reload = true
            // The match is by substring. With start URL U, a page at U?page=2 counts as already
            // showing and scrolls, while a different page reloads.
            if (!TextUtils.isEmpty(fragment.startUrl)
                && !TextUtils.isEmpty(fragment.rallaTorWebView?.url)
                && fragment.rallaTorWebView!!.url!!.contains(fragment.startUrl!!)
            ) {
                AnalyticsTab.tabFavorite()
                if (startType != 121) {
                    fragment.rallaTorWebView?.scrollTo(0, 0)
                    reload = false
                }
            }

            if (reload) {
                fragment.setupCookiesAndLoad()
            }

            AppLog.log("webview_view_web=${fragment.rallaTorWebView?.url}")
        } else {
            onBackPressed()
        }
    }

    /**
     * Pops every entry above the bottom one, highlights the home tab and returns whether anything
     * was popped. Three entries pop two and return true; one entry returns false. An exception
     * stops the popping and returns the flag as it stood.
     */
    override fun isWebStoreEnabled(): Boolean {
        var handledBackPresses = false
        try {
            while (1 < supportFragmentManager.backStackEntryCount) {
                handledBackPresses = true
                supportFragmentManager.popBackStackImmediate()
            }

            AnalyticsTab.tabHome()
            highlightTab(101)

            return handledBackPresses
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return handledBackPresses
    }

    fun isHomeShowing() = isHomeTabSelected

    fun isVoteShowing() = isVoteTabSelected

    fun isChargeShowing() = isChargeTabSelected

    fun moveHome() = goHome()

    /**
     * Returns true only when the URL was under the store prefix and WebStoreActivity was started.
     */
    fun handleUrl(url: String) = openStoreUrl(url)

    /** A page's tab action: home, settings, or the tab with the page's parameter. */
    fun handleWebAction(tab: Int, param: String?) {
        // For example, tab 131 with parameter p opens the charge page with p as its start
        // parameter.
        if (tab == 101) goHome() else if (tab == 142) openSettings() else changeMainWeb(tab, param)
    }

    /** A page event finished (certification sent): back to the home tab. */
    fun onEventComplete() = goHome()

    /**
     * Unlike the tab paths, home clears the whole back stack, so the new home page becomes the
     * only, bottom entry. The stack is cleared before the network check, so with no network it
     * stays empty behind the dialog.
     */
    fun goHome() {
        while (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        }

        if (!DeviceInfo.hasNetworkConnection(this)) {
            val message = getString(R.string.str_not_network_connect)
            val listener = View.OnClickListener { finish() }

            DialogUtil.show(this, message, false, listener)
            return
        }

        val webViewFragment = WebViewFragment()

        val ubundle = Bundle()
        ubundle.putString(AppKeys.EXTRA_WEB_START_URL, idolPickPresenter.urls().homeUrl())
        AnalyticsTab.tabHome()
        ubundle.putInt(AppKeys.EXTRA_WEB_START_TYPE, 101)
        ubundle.putString(AppKeys.EXTRA_WEB_START_PARAM, "")
        webViewFragment.arguments = ubundle
        webViewFragment.fragmentTag = AppKeys.FRG_TAG_HOME
        addFragment(webViewFragment)

        AnalyticsTab.tabHome()
        highlightTab(101)
    }

    /**
     * Clears all five tab buttons and then selects exactly one; any number other than 101, 111,
     * 121 or 131, such as 141, selects the all tab.
     */
    fun highlightTab(tab: Int) {
        findViewById<View>(R.id.main_btn_tab_home).isSelected = false
        findViewById<View>(R.id.main_btn_tab_vote).isSelected = false
        findViewById<View>(R.id.main_btn_tab_favorie).isSelected = false
        findViewById<View>(R.id.main_btn_tab_charge).isSelected = false
        findViewById<View>(R.id.main_btn_tab_all).isSelected = false

        AnalyticsTab.tabHome()
        if (tab == 101) {
            findViewById<View>(R.id.main_btn_tab_home).isSelected = true
        } else {
            AnalyticsTab.tabVote()
            if (tab == 111) {
                findViewById<View>(R.id.main_btn_tab_vote).isSelected = true
            } else {
                AnalyticsTab.tabFavorite()
                if (tab == 121) {
                    findViewById<View>(R.id.main_btn_tab_favorie).isSelected = true
                } else {
                    AnalyticsTab.tabCharge()
                    if (tab == 131) {
                        findViewById<View>(R.id.main_btn_tab_charge).isSelected = true
                    } else {
                        findViewById<View>(R.id.main_btn_tab_all).isSelected = true
                    }
                }
            }
        }
    }

    /**
     * Only URLs that start with the presenter's store URL open WebStoreActivity. Null or any other
     * URL returns false, so callers can fall back to a tab. The result arrives in onActivityResult
     * under request code 1002.
     */
    fun openStoreUrl(url: String?): Boolean {
        var openState = false
        url?.let { argUrl ->
            if (argUrl.startsWith(idolPickPresenter.urls().storeUrl())) {
                val intent = Intent(this@MainActivity, WebStoreActivity::class.java)
                intent.putExtra(AppKeys.EXTRA_WEB_STORE, argUrl)
                AnalyticsTab.trackStoreScreen()
                startActivityForResult(intent, 1002)
                openState = true
            }
        }

        return openState
    }

    /**
     * Opens a tab page on top of the current back stack without trimming it. The start URL and tab
     * highlight come from urlForTab, and the caller's url goes only into the start parameter.
     * Without network it shows a dialog whose click finishes the activity instead.
     */
    fun changeMainWeb(tab: Int, url: String?) {
        AppLog.log("changeMainWeb changeUrl=$tab")

        if (!DeviceInfo.hasNetworkConnection(this)) {
            val message = getString(R.string.str_not_network_connect)
            val listener = View.OnClickListener { finish() }

            DialogUtil.show(this, message, false, listener)
            return
        }

        val webViewFragment = WebViewFragment()

        val ubundle = Bundle()
        ubundle.putString(AppKeys.EXTRA_WEB_START_URL, urlForTab(tab))
        ubundle.putInt(AppKeys.EXTRA_WEB_START_TYPE, tab)
        ubundle.putString(AppKeys.EXTRA_WEB_START_PARAM, url)
        webViewFragment.arguments = ubundle
        webViewFragment.fragmentTag = AppKeys.FRG_TAG_SUBMENU
        addFragment(webViewFragment)
    }

    /**
     * Logs a video_reward analytics event whose value is the Seoul wall-clock time plus the
     * result; for example, Opened at 14:05 there gives 14:05_Opened.
     */
    private fun logRewardEvent(result: String) {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"))
        val timeInMillis = calendar.timeInMillis
        val sdf = SimpleDateFormat("HH:mm", Locale.KOREA)
        sdf.timeZone = calendar.timeZone
        val formattedDate = sdf.format(timeInMillis)

        val params = Bundle()
        params.putString("event", "${formattedDate}_$result")
        (application as IdolPickApplication).analytics.logEvent("video_reward", params)
    }

    /**
     * Registers a fresh callback on the ad, shows the loading dialog and starts a load; the ad is
     * shown as soon as it loads. rewardVideoFunc receives the video key and one of complete,
     * no_ad, load_fail or open_fail. If no ad exists, only a failure dialog appears, and its click
     * creates a new ad for the next try without calling rewardVideoFunc.
     */
    fun showRewardVideo(videoKey: String, rewardVideoFunc: (String, String) -> Unit) {
        val ad = rewardVideoAd
        if (ad != null) {
            ad.setRewardVideoAdEventCallbackListener(object : IRewardVideoAdEventCallbackListener {
                // Reset when the ad opens and set on play completion, so the closed event reads
                // Closed=true only for a finished video.
                private var rewardCompleted = false

                override fun OnRewardVideoAdLoaded() {
                    AppLog.log("::::::::: OnRewardVideoAdLoaded")
                    rewardVideoAd!!.showAd()
                }

                override fun OnRewardVideoAdOpened() {
                    AppLog.log("::::::::: OnRewardVideoAdOpened")
                    DialogUtil.hideLoading()
                    rewardCompleted = false
                    logRewardEvent("Opened")
                }

                override fun OnRewardVideoAdClosed() {
                    AppLog.log("::::::::: OnRewardVideoAdClosed")
                    logRewardEvent("Closed=$rewardCompleted")
                }

                override fun OnRewardVideoPlayCompleted(amount: Int, flag: Boolean) {
                    AppLog.log("::::::::: OnRewardVideoPlayCompleted=$amount, $flag, $videoKey")
                    rewardCompleted = true
                    logRewardEvent("Completed")
                    AppKeys.VALUES.trackRewardCompleted()
                    rewardVideoFunc(videoKey, "complete")
                }

                override fun OnRewardVideoAdLoadFailed(error: SSPErrorCode?) {
                    AppLog.log(
                        "::::::::: OnRewardVideoAdLoadFailed=${error?.errorCode}, " +
                                "${error?.errorMessage}, ${rewardVideoAd!!.isReady}"
                    )

                    // Like the open callback, every failure path hides the loading dialog shown
                    // before loadAd.
                    DialogUtil.hideLoading()
                    logRewardEvent("LoadFailed(${error?.errorCode})")

                    // Error codes 2100 and 5002 take the no_ad path with its own message; every
                    // other code, or a null error, reports load_fail.
                    if (error?.errorCode == 2100 || error?.errorCode == 5002) {
                        AppKeys.VALUES.trackNoAd()
                        rewardVideoFunc(videoKey, "no_ad")
                        DialogUtil.show(
                            this@MainActivity,
                            getString(R.string.str_showchargemvideo_load_noad),
                            false,
                            DialogClickListener.firstVariant
                        )
                    } else {
                        AppKeys.VALUES.trackLoadFail()
                        rewardVideoFunc(videoKey, "load_fail")
                        DialogUtil.show(
                            this@MainActivity,
                            getString(R.string.str_showchargemvideo_load_fail),
                            false,
                            DialogClickListener.secondVariant
                        )
                    }
                }

                override fun OnRewardVideoAdOpenFalied() {
                    AppLog.log("::::::::: OnRewardVideoAdOpenFalied")
                    DialogUtil.hideLoading()
                    logRewardEvent("OpenFalied")
                    AppKeys.VALUES.trackOpenFail()
                    rewardVideoFunc(videoKey, "open_fail")
                    DialogUtil.show(
                        this@MainActivity,
                        getString(R.string.str_showchargemvideo_load_fail),
                        NoOpClickListener.instance
                    )
                }
            })

            // Loading is shown before loadAd, so it covers the wait until the ad opens or fails.
            DialogUtil.showLoading(this)
            rewardVideoAd?.loadAd()
        } else {
            DialogUtil.show(
                this,
                getString(R.string.str_showchargemvideo_load_fail),
                false
            ) {
                initRewardVideoAd()
            }
        }
    }

}
