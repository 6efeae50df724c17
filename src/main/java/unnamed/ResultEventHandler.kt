/*
 * Layers three callback interfaces. WebActionView turns actions and results into onResult and
 * drops the Boolean it returns, and IResultEventHandler sends onResult on to onResultEvent, so its
 * implementors write only that one method. EventType's codes in the 2000s sit apart from the web
 * codes.
 */
package unnamed

/** Receives a presenter's results: an event code and its data. */
interface ResultEventHandler {
    fun onResult(resultCode: Int, resultData: Any): Boolean

    fun handleResult(resultCode: Int, resultData: Any): Boolean = onResult(resultCode, resultData)
}

/** The view of the web and settings presenters: actions with text, and results with an object. */
interface WebActionView : ResultEventHandler {
    fun onAction(command: Int, data: String) {
        onResult(command, data)
    }

    fun onActionResult(command: Int, result: Any) {
        onResult(command, result)
    }
}

/** A WebActionView that takes every action and result as one event. */
interface IResultEventHandler : WebActionView {
    fun onResultEvent(iEventType: Int, resultData: Any): Boolean

    override fun onResult(resultCode: Int, resultData: Any): Boolean = onResultEvent(resultCode, resultData)
}

/** Receives page actions from the bridge, the WebView client and the chrome client. */
interface WebViewContract {
    /**
     * The Boolean becomes RallaTorWebChromeClient's answer for JS dialogs, new windows and file
     * choosers.
     */
    fun onRallaTorWebAction(actionType: Int, param: String?, objParam: Any?): Boolean
}

object EventType {
    const val MAIN = 2001
    const val OPTION_UPDATE = 2002
    const val FORCE_UPDATE = 2003
    const val PERMISSION = 2004
}
