/*
 * Dispatches every command raised by the web layer, given as an integer command, an optional
 * string payload and an optional result object, and returns whether it was handled. It checks
 * connectivity first, hides any progress dialog, then branches on the command: it answers
 * JavaScript dialogs and SSL errors through DialogClickListener, stores login flags in
 * preferences, decides where a loading URL goes, and forwards the rest to the attached view. The
 * page-open commands alone fall through to MainActivity.handleWebAction after the branch.
 * isTrustedUrl decides whether a URL stays in the web flow or is handed to an outside app, and
 * only URL_LOADING can return false.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import com.rallator.idolpick.IdolPickApplication
import com.rallator.idolpick.R
import com.rallator.idolpick.utils.JniLibUtil
import com.rallator.idolpick.view.activity.MainActivity
import com.google.gson.Gson
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.koin.android.ext.android.inject

class WebViewPresenter(val activity: BaseActivity) : BasePresenter<WebActionView>(),
    WebViewContract {

    /**
     * Lazily injected from the activity; supplies the home, vote, charge and API base URLs that
     * PAGE_STARTED and URL_LOADING match against.
     */
    private val jniLibUtil by activity.inject<JniLibUtil>()
    private val preferenceUtil by activity.inject<PreferenceUtil>()
    /**
     * Exposes the same preference instance the LOGIN branch writes to.
     */
    fun getPreference() = preferenceUtil
    /**
     * Reused to parse the login JSON and to serialize the device-info reply for prompts.
     */
    private var gson: Gson = Gson()

    override fun onRallaTorWebAction(command: Int, data: String?, result: Any?): Boolean {
        // Offline, every command, JS dialogs included, is swallowed: the message's button finishes
        // the activity and true is returned unprocessed. If the activity is already finishing, the
        // check is skipped and the command runs normally.
        if (!DeviceInfo.hasNetworkConnection(activity) && !activity.isFinishing) {
            DialogUtil.showMessage(activity,
                activity.getString(R.string.str_not_network_connect),
                false,
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        activity.finish()
                    }
                })
            return true
        }

        // Progress is hidden before every command while a view is attached; PAGE_STARTED shows it
        // again, so each page start leaves it visible until the next command arrives.
        if (!activity.isFinishing) {
            view?.let {
                DialogUtil.hideProgress()
            }
        }

        // Every branch except the five empty page-open ones returns, so only those reach the
        // handleWebAction call after the when.
        when (command) {
            AppKeys.VALUES.OPEN_MAIN_PAGE -> {
            }

            AppKeys.VALUES.OPEN_VOTE_PAGE -> {
            }

            AppKeys.VALUES.OPEN_SUB_PAGE -> {
            }

            AppKeys.VALUES.OPEN_CHARGE_PAGE, AppKeys.VALUES.OPEN_SETTING -> {
            }

            AppKeys.VALUES.EVENT_COMPLETE -> {
                if (activity is MainActivity) {
                    activity.onEventComplete()
                }
                return true
            }

            // Both logout commands notify the view with an empty payload; only the non-quiet
            // LOGOUT shows the success toast.
            AppKeys.VALUES.LOGOUT_QUIET, AppKeys.VALUES.LOGOUT -> {
                if (AppKeys.VALUES.LOGOUT == command) {
                    ToastUtil.showToast(activity, R.string.str_logout_success)
                }
                view?.onAction(command, "")
                return true
            }

            AppKeys.VALUES.DISJOIN -> {
                ToastUtil.showToast(activity, R.string.str_disjoin_success)
                view?.onAction(command, "")
                return true
            }

            // These view commands require a non-null payload.
            AppKeys.VALUES.VIEW_COMMAND -> {
                view?.onAction(command, data!!)
                return true
            }

            AppKeys.VALUES.VIEW_SUB_COMMAND -> {
                view?.onAction(command, data!!)
                return true
            }

            // Hands the payload to whichever app handles ACTION_VIEW for it, with no trust check.
            AppKeys.VALUES.OPEN_BROWSER -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                activity.startActivity(intent)
                return true
            }

            // The payload is login JSON; each flag is stored as true only when its field equals
            // PreferenceKeys.YES, so any other value, or an absent one, stores false.
            AppKeys.VALUES.LOGIN -> {
                AppLog.debug("parseLoginData loginData=" + data!!)
                val loginResultData = gson.fromJson(data, LoginResult::class.java)
                preferenceUtil.put(PreferenceKeys.MEMBER_ID, loginResultData.data.memberid)
                preferenceUtil.put(PreferenceKeys.IS_PUSH,
                    loginResultData.data.isPush == PreferenceKeys.YES)
                preferenceUtil.put(PreferenceKeys.IS_PUSH_EVENT,
                    loginResultData.data.isPushEvent == PreferenceKeys.YES)
                preferenceUtil.put(PreferenceKeys.IS_AUTO_LOGIN,
                    loginResultData.data.isAutoLogin == PreferenceKeys.YES)
                view?.let {
                    it.onAction(AppKeys.VALUES.LOGIN, "")
                }
                ToastUtil.showToast(activity, R.string.str_login_success)
                return true
            }

            // result must be a Boolean here; false shows nothing and relies on the earlier hide to
            // leave progress off.
            AppKeys.VALUES.SHOW_PROGRESS -> {
                if (result as Boolean) {
                    DialogUtil.showProgress(activity)
                }
                return true
            }

            AppKeys.VALUES.SHOW_TOAST -> {
                ToastUtil.showText(activity, data!!)
                return true
            }
            // The alert is built on the main thread, and the JsResult is confirmed only when its
            // button is pressed; with no view or no text, no dialog is shown.
            AppKeys.VALUES.JS_ALERT -> {
                CoroutineScope(Dispatchers.Main).launch {
                    if (view != null) {
                        data?.let {
                            DialogUtil.showAlert(activity, it, View.OnClickListener {
                                (result as JsResult).confirm()
                            })
                        }
                    }
                }
                return true
            }
            // Type 3 cancels and type 4 confirms the JsResult, matching the cancel and confirm
            // buttons of the dialog.
            AppKeys.VALUES.JS_CONFIRM -> run {
                if (view != null && data != null) {
                    DialogUtil.showConfirm(
                        activity,
                        data,
                        DialogClickListener(3, result),
                        DialogClickListener(4, result)
                    )
                }
                return true
            }

            // A URL that isTrustedUrl rejects is opened in an outside app; a trusted URL or a null
            // payload passes result on to the view.
            AppKeys.VALUES.OPEN_WINDOW -> {
                if (data != null) {
                    if (!isTrustedUrl(data)) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(data)
                        activity.startActivity(intent)
                        return true
                    }
                }
                view?.onActionResult(command, result!!)
                return true
            }

            AppKeys.VALUES.CLOSE_WINDOW -> {
                view?.onActionResult(command, result!!)
                return true
            }

            // Shows progress for the new page and, when the URL contains the charge base URL
            // together with the charge.php?p=3 marker, logs a purchase-page analytics event with
            // an empty bundle.
            AppKeys.VALUES.PAGE_STARTED -> {
                if (!activity.isFinishing) {
                    view?.let {
                        DialogUtil.showProgress(activity)
                    }
                }

                try {
                    if (!TextUtils.isEmpty(data)) {
                        if (data!!.contains(jniLibUtil.getChargeWebUrl()) && data!!.contains("charge.php?p=3")) {
                            val bundle = Bundle()
                            (activity.application as IdolPickApplication).analytics.logEvent(
                                "purchase_page_open",
                                bundle
                            )

                            return true
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return true
            }

            AppKeys.VALUES.PAGE_FINISHED -> {
                return true
            }

            // Checks run in this order and the first match wins, because most use contains rather
            // than a host match; a home, vote or charge URL whose screen is already showing, or an
            // empty payload, returns false.
            AppKeys.VALUES.URL_LOADING -> run {
                if (!TextUtils.isEmpty(data)) {
                    if (data!!.startsWith("intent:")) {
                        // Clearing component and selector and adding BROWSABLE keeps the parsed
                        // intent from naming an explicit target, so only activities that accept
                        // browsable launches can receive it.
                        val intent = Intent.parseUri(data, Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        try {
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // When no app takes the intent, its package, if any, is opened as a
                            // store page; with no package the URL is simply consumed.
                            val packageName = intent.`package` ?: return true
                            activity.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                                )
                            )
                        }

                        return true
                    } else if (data!!.contains("market://")) {
                        try {
                            val it = Intent(Intent.ACTION_VIEW)
                            it.data = Uri.parse(data)

                            activity.startActivity(it)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }

                        return true
                    } else if (data!!.contains(jniLibUtil.getHomeWebUrl()) || data == jniLibUtil.getApiUrl() + "/") {
                        if (!activity.isFinishing && activity is MainActivity && !activity.isHomeShowing()) {

                            // The inner launch on Main is dispatched rather than run inline, so
                            // moveHome runs after this method has returned true.
                            CoroutineScope(Dispatchers.Unconfined).launch {
                                launch(Dispatchers.Main) {
                                    activity.moveHome()
                                }
                            }

                            return true
                        }
                    } else if (data!!.contains(jniLibUtil.getVoteWebUrl())) {
                        // The query, the part after "?", or null when absent, is what the vote
                        // page receives.
                        val uri = URL(data)
                        if (!activity.isFinishing && activity is MainActivity && !activity.isVoteShowing()) {
                            CoroutineScope(Dispatchers.Unconfined).launch {
                                launch(Dispatchers.Main) {
                                    activity.handleWebAction(
                                        AppKeys.VALUES.OPEN_VOTE_PAGE,
                                        uri.query
                                    )
                                }
                            }
                            return true
                        }
                    } else if (data!!.contains(jniLibUtil.getChargeWebUrl())) {
                        // Same as the vote branch, but for the charge page and its own showing
                        // check.
                        val uri = URL(data)
                        if (!activity.isFinishing && activity is MainActivity && !activity.isChargeShowing()) {
                            CoroutineScope(Dispatchers.Unconfined).launch {
                                launch(Dispatchers.Main) {
                                    activity.handleWebAction(
                                        AppKeys.VALUES.OPEN_CHARGE_PAGE,
                                        uri.query
                                    )
                                }
                            }
                            return true
                        }
                    } else if (activity is MainActivity && activity.handleUrl(data!!)) {
                        // 메인 액티비티에서 처리함
                        return true
                    } else if (data!!.contains("tel:")) {
                        // ACTION_DIAL only fills in the number in the dialer; it places no call.
                        val intent = Intent()
                        intent.action = Intent.ACTION_DIAL
                        intent.data = Uri.parse(data)
                        try {
                            activity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                        return true
                    } else if (data!!.contains("mailto:")) {
                        // ACTION_SENDTO with the mailto URI opens a mail composer addressed from
                        // it.
                        val intent = Intent()
                        intent.action = Intent.ACTION_SENDTO
                        intent.data = Uri.parse(data)
                        try {
                            activity.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                        return true
                    } else {
                        try {

                            // An untrusted URL closes the current window with result and opens in
                            // an outside app; a trusted one returns false, as does any exception
                            // raised here.
                            if (!isTrustedUrl(data!!)) {
                                view?.let {
                                    it.onActionResult(AppKeys.VALUES.CLOSE_WINDOW, result!!)
                                }
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(data)
                                activity.startActivity(intent)
                                return true
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        return false
                    }
                }
                return false
            }

            /*SSL인증서 에러*/
            AppKeys.VALUES.SSL_ERROR -> {

                // Type 0 cancels and type 1 proceeds with the SslErrorHandler; with no view
                // attached, no dialog is shown.
                if (view != null) {
                    DialogUtil.showConfirm(
                        activity,
                        activity.getString(R.string.str_error_ssl_invalid),
                        DialogClickListener(0, result),
                        DialogClickListener(1, result)
                    )
                }
                return true
            }

            AppKeys.VALUES.RESULT_TO_VIEW -> run {
                view?.onActionResult(command, result!!)
                return true
            }

            // Expects a payload such as {"func":"getDeviceInfo"}; because contains is used, any
            // name holding that text matches.
            AppKeys.VALUES.JS_PROMPT -> {

                // A prompt whose text is not JSON names no function and is answered empty.
                val func = try { JSONObject(data).optString("func") } catch (e: Exception) { "" }
                if (!TextUtils.isEmpty(func)) {
                    if (func.contains("getDeviceInfo")) {
                        // The reply is a JSON object, for example osVersion becomes "Android 13"
                        // when the release is 13.
                        val resultMap = HashMap<String, String>()
                        resultMap["appVersion"] = DeviceInfo.getVersionName(activity)
                        resultMap["osVersion"] = "Android " + Build.VERSION.RELEASE
                        resultMap["deviceName"] = Build.MODEL

                        AppLog.debug("resultMap=" + gson.toJson(resultMap))
                        (result as JsPromptResult).confirm(gson.toJson(resultMap))
                        return true
                    }
                }

                (result as JsPromptResult).confirm("")
                return true
            }

            else -> {
                // Any command not listed above goes to the view with its payload.
                view?.onAction(command, data!!)
                return true
            }

        }

        if (activity is MainActivity) {
            activity.handleWebAction(command, data)
        }

        return true
    }

    /**
     * Returns true only for URLs whose host matches a listed domain; a URL without a host or one
     * that fails to parse returns false.
     */
    fun isTrustedUrl(webUrl: String): Boolean {
        try {

            val uri = Uri.parse(webUrl)
            // A null host throws here and is caught, so such URLs count as untrusted.
            val host = uri.host!!
            // A trusted domain is the host itself or a domain above it, never a part of its name.
            fun isHost(domain: String) = host == domain || host.endsWith(".$domain")
            if (isHost("service.example")) return true

            if (isHost("publisher.example") ||
                isHost("twitter.com") || isHost("nid.naver.com") ||
                isHost("yellow.contentsfeed.com") || isHost("nicepay.co.kr") ||
                isHost("shinhancard.com") || isHost("pg-reseller-web.kakao.com") ||
                isHost("hanacard.co.kr") || isHost("vbv.nonghyup.com") ||
                isHost("citibank.co.kr") || isHost("wooricard.com")
            ) return true

            if (webUrl.contains("redirect_uri") && isHost("publisher.example"))
                return true


            // This host is trusted only for URLs that also contain the OAuth dialog path.
            if (webUrl.contains("dialog/oauth") && isHost("m.facebook.com"))
                return true

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }


}
