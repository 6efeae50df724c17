/*
 * Turns calls from a web page into actions for a WebViewContract listener. Each JavaScript
 * interface method logs its input, records an analytics code and gives the listener an integer
 * action id with a string parameter, or a Boolean object parameter for loading state.
 * bridgeAction, sendStarpick, showLoading and showToast parse their argument as JSON and read one
 * field. loginSuccess and sendCertification pass the raw string on unchanged.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor listener is reached only through the actionListener wrapper; no bridge method
 * calls it directly.
 */
class JsBridge(listener: WebViewContract) {
    // A page calls in on the WebView's own thread; each action goes on to the main thread.
    @JvmField val actionListener = object : WebViewContract {
        // On the main thread this returns the listener's own answer. Elsewhere it returns
        // Handler.post's result, which is true once the call is queued, so the listener's answer
        // is lost. A new Handler is made for each posted call.
        override fun onRallaTorWebAction(actionType: Int, param: String?, objParam: Any?): Boolean =
            if (Looper.myLooper() == Looper.getMainLooper()) listener.onRallaTorWebAction(actionType, param, objParam)
            else Handler(Looper.getMainLooper()).post { listener.onRallaTorWebAction(actionType, param, objParam) }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun bridgeAction(strAction: String?) {
        AppLog.Companion.log("bridgeAction strAction=$strAction")
        if (strAction != null) {
            // Malformed text throws JSONException here, before any key or analytics call. A
            // missing action or param yields an empty string, so param is never null.
            var jsonObject = JSONObject(strAction)
            var action = jsonObject.optString("action")
            var param = jsonObject.optString("param")
            // Each name's AppKeys accessor runs before its comparison. Every name tried before the
            // match therefore has its accessor called even though that test fails.
            AppKeys.VALUES.goToMainKey()
            // Names match exactly and case-sensitively, in this fixed order. The first match makes
            // one listener call and ends the chain.
            if (action == "goToMain") {
                AnalyticsTab.VALUES.goToMainCode()
                actionListener.onRallaTorWebAction(AppKeys.VALUES.OPEN_MAIN_PAGE, param, null)
            } else {
                AppKeys.VALUES.goToVoteKey()
                if (action == "goToVote") {
                    AnalyticsTab.VALUES.goToVoteCode()
                    actionListener.onRallaTorWebAction(AppKeys.VALUES.OPEN_VOTE_PAGE, param, null)
                } else {
                    AppKeys.VALUES.goToFavorieKey()
                    if (action == "goToFavorie") {
                        AnalyticsTab.VALUES.goToFavorieCode()
                        actionListener.onRallaTorWebAction(AppKeys.VALUES.OPEN_SUB_PAGE, param, null)
                    } else {
                        AppKeys.VALUES.goToChargeKey()
                        if (action == "goToCharge") {
                            AnalyticsTab.VALUES.goToChargeCode()
                            actionListener.onRallaTorWebAction(AppKeys.VALUES.OPEN_CHARGE_PAGE, param, null)
                        } else {
                            AppKeys.VALUES.goToSettingKey()
                            if (action == "goToSetting") {
                                AnalyticsTab.VALUES.goToSettingCode()
                                actionListener.onRallaTorWebAction(AppKeys.VALUES.OPEN_SETTING, param, null)
                            } else {
                                AppKeys.VALUES.logoutKey()
                                if (action == "logout") {
                                    AnalyticsTab.VALUES.logoutCode()
                                    actionListener.onRallaTorWebAction(AppKeys.VALUES.LOGOUT, param, null)
                                } else {
                                    AppKeys.VALUES.showChargeOfferKey()
                                    if (action == "showChargeOffer") {
                                        AnalyticsTab.VALUES.showChargeOfferCode()
                                        actionListener.onRallaTorWebAction(AppKeys.VALUES.VIEW_COMMAND, param, null)
                                    } else {
                                        AppKeys.VALUES.showChargeVideoKey()
                                        if (action == "showChargeVideo") {
                                            AnalyticsTab.VALUES.showChargeVideoCode()
                                            actionListener.onRallaTorWebAction(AppKeys.VALUES.VIEW_SUB_COMMAND, param, null)
                                        } else {
                                            AppKeys.VALUES.openInternalKey()
                                            if (action == "openInternal") {
                                                AnalyticsTab.VALUES.openInternalCode()
                                                // openInternal passes a literal action id instead of
                                                // an AppKeys constant.
                                                actionListener.onRallaTorWebAction(163, param, null)
                                            } else {
                                                AppKeys.VALUES.openExternalKey()
                                                if (action == "openExternal") {
                                                    AnalyticsTab.VALUES.openExternalCode()
                                                    actionListener.onRallaTorWebAction(AppKeys.VALUES.OPEN_BROWSER, param, null)
                                                } else {
                                                    AppKeys.VALUES.disjoinKey()
                                                    if (action == "disjoin") {
                                                        AnalyticsTab.VALUES.disjoinCode()
                                                        actionListener.onRallaTorWebAction(AppKeys.VALUES.DISJOIN, param, null)
                                                    } else {
                                                        AppKeys.VALUES.deleteCookieKey()
                                                        // deleteCookie is the last name tried; any other
                                                        // action falls through silently.
                                                        if (action == "deleteCookie") {
                                                            AnalyticsTab.VALUES.deleteCookieCode()
                                                            actionListener.onRallaTorWebAction(AppKeys.VALUES.LOGOUT_QUIET, param, null)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun loginSuccess(loginInfo: String) {
        AppLog.Companion.log("loginSuccess loginInfo=$loginInfo")
        AnalyticsTab.VALUES.loginSuccessCode()
        actionListener.onRallaTorWebAction(AppKeys.VALUES.LOGIN, loginInfo, null)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun sendStarpick(starpickCode: String) {
        AppLog.Companion.log("sendStarpick starpickCode=$starpickCode")
        // Parsing comes before the analytics call, so malformed JSON throws without recording
        // anything. Only the starpickCode field is forwarded, under a literal action id:
        // {"starpickCode":"A1"} sends "A1", and a missing field sends an empty string.
        var jsonObject = JSONObject(starpickCode)
        var code = jsonObject.optString("starpickCode")
        AnalyticsTab.VALUES.sendStarpickCode()
        actionListener.onRallaTorWebAction(166, code, null)
    }

    @JavascriptInterface
    fun sendCertification(certifiData: String) {
        AppLog.Companion.log("sendCertification certifiData=$certifiData")
        AnalyticsTab.VALUES.sendCertificationCode()
        actionListener.onRallaTorWebAction(AppKeys.VALUES.EVENT_COMPLETE, certifiData, null)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun showLoading(isShowLoading: String) {
        AppLog.Companion.log("showLoading isShowLoading=$isShowLoading")
        val jsonObject = JSONObject(isShowLoading)
        AnalyticsTab.VALUES.showLoadingCode()
        // optBoolean gives false when the field is missing, so {} sends false. The flag travels as
        // objParam, with a null string parameter.
        val isShow = jsonObject.optBoolean("isShowLoading")
        actionListener.onRallaTorWebAction(AppKeys.VALUES.SHOW_PROGRESS, null, isShow)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun showToast(message: String) {
        AppLog.Companion.log("showToast message=$message")
        // Malformed JSON throws before the analytics call. Only the message field reaches the
        // listener, as the SHOW_TOAST parameter.
        val jsonObject = JSONObject(message)
        AnalyticsTab.VALUES.showToastCode()
        val strMessage = jsonObject.optString("message")
        actionListener.onRallaTorWebAction(AppKeys.VALUES.SHOW_TOAST, strMessage, null)
    }
}
