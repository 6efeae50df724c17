/*
 * Sits between the WebView and a WebViewContract: each chrome event becomes one
 * onRallaTorWebAction call with a code, optional text and an object, and the callback's Boolean is
 * what the WebView gets back. With no callback set, JS dialogs fall back to the default handling,
 * and new windows and file choosers are refused.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.os.Message
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Reports the page's dialogs, windows, file picks and progress to the callback: 150 prompt, 151
 * alert, 152 confirm, 153 window open, 154 window close, 171 file chooser, 180 progress. A report
 * the callback takes (true) is handled by it, including answering the JsResult.
 */
class RallaTorWebChromeClient(val context: Context) : WebChromeClient() {
    @JvmField
    var callback: WebViewContract? = null

    /**
     * The Elvis operator only fires when callback is null. A callback that returns false still
     * yields false, not the super result.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean =
        callback?.onRallaTorWebAction(AppKeys.VALUES.JS_ALERT, message, result) ?: super.onJsAlert(view, url, message, result)

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean =
        callback?.onRallaTorWebAction(AppKeys.VALUES.JS_CONFIRM, message, result) ?: super.onJsConfirm(view, url, message, result)

    override fun onJsPrompt(
        view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?
    ): Boolean = callback?.onRallaTorWebAction(AppKeys.VALUES.JS_PROMPT, message, result)
        ?: super.onJsPrompt(view, url, message, defaultValue, result)

    /**
     * The extra of the view's hit-test result goes to the callback as the text. Answering true
     * commits the callback to send resultMsg with a WebViewTransport.
     */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean =
        callback?.onRallaTorWebAction(AppKeys.VALUES.OPEN_WINDOW, view?.hitTestResult?.extra, resultMsg) ?: false

    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)
        callback?.onRallaTorWebAction(AppKeys.VALUES.CLOSE_WINDOW, null, window)
    }

    /**
     * Answering true obliges the callback to call filePathCallback.onReceiveValue, passing null
     * when nothing is picked.
     */
    override fun onShowFileChooser(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
    ): Boolean = callback?.onRallaTorWebAction(AppKeys.VALUES.RESULT_TO_VIEW, null, filePathCallback) ?: false

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        callback?.onRallaTorWebAction(AnalyticsTab.ACTION_PROGRESS, newProgress.toString(), null)
    }
}
