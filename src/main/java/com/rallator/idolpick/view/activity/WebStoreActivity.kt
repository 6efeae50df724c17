/*
 * Hosts a store page in one web view and turns each action code that view raises into a progress
 * dialog, a toast, a JavaScript alert or confirm, a popup child web view, or a URL redirect.
 * onCreate must run first. It builds jniLibUtil, which the URL branch reads, and takes the start
 * URL from the "store_url" extra or from jniLibUtil. It then registers this activity as listener,
 * adds a JsBridge under "trotpick_bridge", enables cookies and loads the page. Popup web views get
 * the same listener and bridge, so their callbacks also come back through onRallaTorWebAction.
 * goBackOrFinish handles back navigation, and onDestroy tears down the popups and the main view.
 */
package com.rallator.idolpick.view.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JsResult
import android.webkit.WebView
import com.rallator.idolpick.R
import com.rallator.idolpick.utils.JniLibUtil
import com.rallator.idolpick.widget.webview.RallaTorWebView
import kotlinx.android.synthetic.main.activity_webstore.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppKeys
import unnamed.AppLog
import unnamed.BaseActivity
import unnamed.DialogUtil
import unnamed.ToastUtil
import unnamed.JsBridge
import unnamed.WebViewContract

class WebStoreActivity : BaseActivity(), WebViewContract {

    /**
     * Set in onCreate and read by the URL loading branch to match the home, API, all-menu and
     * store URLs; reading it before onCreate throws, because the property is lateinit.
     */
    private lateinit var jniLibUtil : JniLibUtil

    override fun isWebStoreEnabled(): Boolean = true

    /**
     * KO : 웹 액션 리스너 오버라이딩 오버라이딩 Method
     * EN : Web action listener Overriding method
     */
    override fun onRallaTorWebAction(actionType: Int, param: String?, objParam: Any?): Boolean {

        // Any open progress dialog is dismissed before every action unless the activity is
        // finishing; SHOW_PROGRESS reopens it only when objParam is true, so false just leaves it
        // closed.
        if (!this.isFinishing) {
            DialogUtil.dismissProgress()
        }
        when (actionType) {
            // show progress when requested
            AppKeys.VALUES.SHOW_PROGRESS -> {
                // objParam must be a Boolean here; a null or any other type makes the cast throw.
                if (objParam as Boolean) {
                    DialogUtil.showProgress(this)
                }
            }
            // toast
            AppKeys.VALUES.SHOW_TOAST -> {
                // param must be non-null for a toast, or the !! throws.
                ToastUtil.showToast(this, param!!)
            }
            // JS alert
            AppKeys.VALUES.JS_ALERT -> {
                // The alert is shown from a main-dispatcher coroutine, and a tap confirms the
                // JsResult passed as objParam, which lets the page's alert() call return.
                CoroutineScope(Dispatchers.Main).launch {
                    if (param != null) {
                        DialogUtil.showAlert(this@WebStoreActivity, param, View.OnClickListener { (objParam as JsResult).confirm() })
                    }
                }
            }
            // JS confirm
            AppKeys.VALUES.JS_CONFIRM -> {
                if (param != null) {
                    // The first listener cancels the JsResult and the second confirms it, so
                    // either tap settles the page's confirm() call.
                    DialogUtil.showConfirm(this, param, JsResultClickListener(0, objParam), JsResultClickListener(1, objParam))
                }
            }
            // open popup window
            AppKeys.VALUES.OPEN_WINDOW -> {
                // The popup gets its own full-size web view, with this activity as listener and
                // the same bridge, so its actions are handled here too.
                val view = RallaTorWebView(this)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                view.setOnRallaTorWebViewActionListener(this)
                view.addJavascriptInterface(JsBridge(this), "trotpick_bridge")

                // The view is added inside the main web view and then stored in the Message's
                // WebViewTransport before sendToTarget; the transport must hold the view before
                // the message goes out, because sending it completes window creation.
                webstore_view_store.addView(view)
                (objParam as Message).apply {
                    ((this.obj) as WebView.WebViewTransport).webView = view
                    sendToTarget()
                }
            }
            // close popup window
            AppKeys.VALUES.CLOSE_WINDOW -> {
                // Runs only when a popup child exists; the closing WebView is hidden, detached,
                // then destroyed, so it leaves the layout before its resources are freed.
                if (webstore_view_store.childCount > 0) {
                    (objParam as WebView).apply {
                        visibility = View.GONE
                        webstore_view_store.removeView(this)
                        destroy()
                    }
                }
            }
            // URL loading
            AppKeys.VALUES.URL_LOADING -> {
                // Returning true means this activity handled the URL, and false lets the web view
                // load it; a null param falls through to the final true.
                if (param != null) {
                    try {
                        var appPackage: String? = null
                        var intenturi: Intent? = null
                        // Intent URIs, market links and URLs containing any of a fixed list of
                        // substrings are launched as intents and never loaded in the page.
                        if (param.startsWith("intent:")
                            || param.contains("market://")
                            || param.contains("vguard")
                            || param.contains("droidxantivirus")
                            || param.contains("v3mobile")
                            || param.contains(".apk")
                            || param.contains("mvaccine")
                            || param.contains("smartwall://")
                            || param.contains("nidlogin://")
                            || param.contains("http://m.ahnlab.com/kr/site/download")) {

                            try {
                                intenturi = Intent.parseUri(param, Intent.URI_INTENT_SCHEME)
                                // a page may only open browsable activities, not a fixed component
                                intenturi.addCategory(Intent.CATEGORY_BROWSABLE)
                                intenturi.component = null
                                intenturi.selector = null
                                startActivity(intenturi)
                                return true

                            } catch (e: Exception) {
                                println("error : " + e.printStackTrace())
                                // If parsing or launching fails, the package from the parsed
                                // intent, when there is one, is searched on the market; either way
                                // the URL counts as handled.
                                appPackage = intenturi?.`package`
                                if (appPackage != null) {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:$appPackage")))
                                    return true
                                } else {
                                    return true
                                }
                            }
                        }

                        // The home URL or the exact API root (base URL plus "/") closes the
                        // screen; the all-menu URL also closes it, returning RESULT_OK with
                        // "returl_store" true and the URL in "path" for the caller.
                        if (param.contains(jniLibUtil.getHomeWebUrl()) || param == jniLibUtil.getApiUrl() + "/") {
                            finish()
                            return true
                        } else if (param.contains(jniLibUtil.getAllMenuWebUrl())) {
                            val intent = Intent()
                            intent.putExtra("returl_store", true)
                            intent.putExtra("path", param)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                            return true
                        } else if (param.contains("tel:")) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_DIAL
                            intent.data = Uri.parse(param)
                            startActivity(intent)
                            return true
                        } else if (param.contains("mailto:")) {
                            val intent = Intent()
                            intent.action = Intent.ACTION_SENDTO
                            intent.data = Uri.parse(param)
                            startActivity(intent)
                            return true
                        }
                        // Any other URL is left to the web view.
                        return false
                    } catch (e: Exception) {
                        AppLog.d("ACTION_VIEW_SHOULDURL_WEBVIEW error : " + e.printStackTrace())
                        return false
                    }
                }
            }
        }
        // Every other action, and URL_LOADING with a null param, reports handled.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webstore)

        jniLibUtil = JniLibUtil()
        // jniLibUtil's store URL is the default, and a non-null "store_url" extra replaces it.
        var webstoreUrl = jniLibUtil.getStoreWebUrl()
        if (intent != null) {
            val storeUrl = intent.getStringExtra("store_url")
            if (storeUrl != null) {
                webstoreUrl = storeUrl
            }
        }
        webstore_view_store.setOnRallaTorWebViewActionListener(this)
        webstore_view_store.addJavascriptInterface(JsBridge(this), "trotpick_bridge")
        val cookieManager = CookieManager.getInstance()
        // Logs only whether a cookie already exists for the start URL, never its value.
        AppLog.d("WebStoreActivity cookie=" + (cookieManager.getCookie(webstoreUrl) != null))
        // Cookies, including third-party ones for this view, are enabled before loadUrl, so the
        // first request already sends and stores them.
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webstore_view_store, true)
        webstore_view_store.loadUrl(webstoreUrl)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Popup children are removed before the main view is destroyed.
        webstore_view_store.removeAllViews()
        webstore_view_store.destroy()
    }

    // type 0 cancels the JS result, type 1 confirms it
    class JsResultClickListener(private val type: Int, private val result: Any?) : View.OnClickListener {
        /**
         * result must be a JsResult or the cast throws; a type other than 0 or 1 throws without
         * settling it.
         */
        override fun onClick(view: View) {
            when (type) {
                0 -> (result as JsResult).cancel()
                1 -> (result as JsResult).confirm()
                else -> throw NullPointerException()
            }
        }
    }

    override fun goBackOrFinish() {
        // Back first walks the web view's history and closes the activity only when no history is
        // left.
        if (webstore_view_store.canGoBack()) {
            webstore_view_store.goBack()
        } else {
            finish()
        }
    }
}
