/*
 * Turns WebView events into numeric action codes for an optional WebViewContract callback, logging
 * each one and calling the matching AnalyticsTab.VALUES track method first. pageLoading is false
 * from onPageStarted until onPageFinished sets it to true, and onReceivedHttpError reports only
 * while it is false. URL overrides reach the callback through one overload chosen by SDK level,
 * the string form below N and the request form from N on, after the dev web host is rewritten to
 * the dev URL. SSL errors pass their handler to the callback.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.rallator.idolpick.IdolPickApplication
import com.rallator.idolpick.utils.JniLibUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class PickWebViewClient(context : Context) : WebViewClient() {
    @JvmField
    val context : Context
    /**
     * Supplies the dev web host and dev web URL for rewriting override URLs.
     */
    @JvmField
    val jniLibUtil = JniLibUtil()

    /**
     * While null, events are still logged, but the track calls and onRallaTorWebAction are
     * skipped.
     */
    @JvmField
    var callback: WebViewContract? = null
    /**
     * Starts false, so HTTP errors before any page start are also reported.
     */
    @JvmField
    var pageLoading: Boolean

    init {
        this.context = context
        pageLoading = false
    }

    override fun onPageFinished(view : WebView?, url : String?) {
        super.onPageFinished(view, url)
        AppLog.log("onPageFinished url=" + (if (url == null) "" else url))
        pageLoading = true
        // Writes the cookies now held in memory to persistent storage.
        CookieManager.getInstance().flush()

        // A local copy reads the mutable field once, so the null check and the call use the same
        // object.
        val callback = callback
        callback?.run {
            AnalyticsTab.VALUES.trackPageFinished()
            onRallaTorWebAction(AppKeys.VALUES.PAGE_FINISHED, url, null)
        }
    }

    override fun onPageStarted(
        view : WebView?, url : String?, favicon : Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)
        AppLog.log("onPageStarted url=" + (if (url == null) "" else url))
        pageLoading = false

        val callback = callback
        callback?.run {
            AnalyticsTab.VALUES.trackPageStarted()
            onRallaTorWebAction(AppKeys.VALUES.PAGE_STARTED, url, null)
        }
    }

    override fun onReceivedError(
        view : WebView, errorCode : Int, description : String, failingUrl : String
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)

        // From M on, the request overload's super call forwards main-frame errors here; this guard
        // keeps them from being handled a second time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AppLog.log("onReceivedError errorCode=$errorCode")

            if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME && errorCode != WebViewClient.ERROR_HOST_LOOKUP) {
                // the callback is read but not notified here
                val callback = callback
            }
        }
    }

    override fun onReceivedHttpError(
        view : WebView?, request : WebResourceRequest?, errorResponse : WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)

        // Type is Any: the status code, or an empty string when the response is null.
        val statusCode = if (errorResponse != null) errorResponse.statusCode else ""
        AppLog.log("onReceivedHttpError error=$statusCode")

        val accept = request?.requestHeaders?.get("Accept")
        val url = view?.url

        var isImageRequest = !TextUtils.isEmpty(accept) && accept!!.contains("image")
        if (isImageRequest) {
            return
        }

        // The flag is reused for a second skip: request URLs containing the fixed fragment are
        // ignored too.
        isImageRequest =
            (request != null) && (request.url != null) && (request.url.toString().contains("googleads"))
        if (isImageRequest) {
            return
        }

        // Tests the view's current URL, not the failing request's; lowercasing makes the fragment
        // match case-insensitive.
        if (!pageLoading && !TextUtils.isEmpty(url)) {
            val urlLower = url!!.lowercase()

            if (urlLower.contains("examplecorp")) {
                try {
                    val params = Bundle()
                    params.putString("accept", accept)
                    params.putString("url", request?.url.toString())
                    // Error text is the status, a space and a ten-digit MMddHHmmss stamp in Seoul
                    // time; a null response gives "null" as the status.
                    params.putString("error",
                        errorResponse?.statusCode.toString() + " " + SimpleDateFormat("MMddHHmmss",
                            Locale.KOREA).apply { timeZone = TimeZone.getTimeZone("Asia/Seoul") }.format(
                            Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul")).timeInMillis
                        ))

                    // The cast throws if the application is another class; the catch absorbs that
                    // and any logEvent failure, so the callback below still runs.
                    val app : IdolPickApplication = context.applicationContext as IdolPickApplication
                    app.analytics.logEvent("received_http_error", params)
                } catch (e : Exception) {
                    e.printStackTrace()
                }

                val callback = callback
                callback?.run {
                    AnalyticsTab.VALUES.trackHttpError()
                    // The status goes as text, "null" when the response is absent.
                    onRallaTorWebAction(AnalyticsTab.WEBVIEW_ERROR, errorResponse?.statusCode.toString(), null)
                }
            }
        }
    }

    override fun onReceivedSslError(
        view : WebView?, handler : SslErrorHandler?, error : SslError?
    ) {
        // The dialog answers the handler (cancel or proceed).
        AppLog.log("onReceivedSslError error=" + error?.primaryError)

        // super is not called, so this method itself neither cancels nor proceeds; the handler
        // reaches the callback as the third argument.
        val callback = callback
        callback?.run {
            AnalyticsTab.VALUES.trackSslError()
            onRallaTorWebAction(AppKeys.VALUES.SSL_ERROR, null, handler)
        }
    }

    override fun shouldOverrideUrlLoading(view : WebView, urlStr : String) : Boolean {
        var urlStr = urlStr
        AppLog.log("shouldOverrideUrlLoading url=$urlStr")

        if (urlStr.contains(jniLibUtil.getDevWebHost())) {
            urlStr = urlStr.replace("http://" + jniLibUtil.getDevWebHost(), jniLibUtil.getDevWebUrl())
        }

        var urlConsumed = false

        // From N on, the request overload dispatches instead, and its super call lands here; this
        // guard keeps one dispatch per navigation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            val callback = callback
            callback?.run {
                AnalyticsTab.VALUES.trackUrlLoading()
                urlConsumed = onRallaTorWebAction(AppKeys.VALUES.URL_LOADING, urlStr, view)
            }
        }

        // True tells WebView the callback handled the URL, so it is not loaded; otherwise the
        // default answer is returned.
        return if (urlConsumed) {
            true
        } else super.shouldOverrideUrlLoading(view, urlStr)
    }

    /**
     * android.webkit.WebResourceRequest
    ┌ method ───────────────────┬ description ───────────────────────────────────────────────────────────────────────────────────────────────────────── ┐
    │ getMethod()               │ HTTP method used for the request, set by the caller of the request. (GET or POST)                                     │
    │ getRequestHeaders()       │ The HTTP headers that have been added to this request by WebView, such as 'X-Requested-With'.                         │
    │ getUrl()                  │ The url to load, set by the caller of the request.                                                                   │
    │ hasGesture()              │ If a gesture (such as a click) was associated with the request, this method can be called to check if it was.        │
    │ isForMainFrame()          │ Whether the request was for the main frame, or a sub-frame.                                                          │
    │ isRedirect()              │ Whether the request resulted from a redirect.                                                                        │
    ├ 注 ───────────────────────┼ ──────────────────────────────────────────────────────────────────────────────────────────────────────────────────── ┤
    │ When isRedirect() is true, the request was automatically redirected by the webview. If a request interceptor           │
    │ called by shouldInterceptRequest(android.webkit.WebView, android.webkit.WebResourceRequest) is used, and the request  │
    │ was handled, we will treat this as a redirect. Otherwise, the request was certainly not a redirect.                  │
    └───────────────────────────────────────────────────────────────────────────────────────────────────────────────────────────────────────────────── ┘
     */
    override fun onReceivedError(
        view : WebView?, request : WebResourceRequest?, error : WebResourceError?
    ) {
        // super forwards main-frame errors to the older overload, which stays silent from M on.
        super.onReceivedError(view, request, error)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppLog.log("onReceivedError error=" + (if (error != null) error.errorCode else ""))

            val headers = request?.requestHeaders
            val accept = headers?.get("Accept")
            val errorCode = error?.errorCode
            val isImage = !((errorCode != null) && (errorCode == WebViewClient.ERROR_HOST_LOOKUP))
                    && !((errorCode != null) && (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME)) && !TextUtils.isEmpty(
                accept
            ) && accept!!.contains("image")
        }
    }

    override fun shouldOverrideUrlLoading(
        view : WebView?, request : WebResourceRequest?
    ) : Boolean {
        var urlConsumed = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppLog.log("shouldOverrideUrlLoading request=" + request?.url)

            val callback = callback
            callback?.run {
                AnalyticsTab.VALUES.trackUrlLoading()
                // With a null request, request?.url.toString() yields "null", and that string is
                // passed on.
                urlConsumed = onRallaTorWebAction(AppKeys.VALUES.URL_LOADING, request?.url.toString()
                    .replace("http://" + jniLibUtil.getDevWebHost(), jniLibUtil.getDevWebUrl()), view)
            }
        }

        // super calls the string overload, whose N guard skips dispatch and returns its default.
        return if (urlConsumed) {
            true
        } else super.shouldOverrideUrlLoading(view, request)

    }
}
