/*
 * Turns a dialog button click into one WebView answer, chosen by the type given with its target.
 */
package unnamed

import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler

// WebView 다이얼로그 버튼 처리: 0/1 SSL 에러 취소/진행, 2 화면 종료, 3/4 JS 창 취소/확인
internal class DialogClickListener(private val type: Int, private val target: Any?) : View.OnClickListener {

    /**
     * Types outside 0 to 4 do nothing; each branch requires target to be the class it casts to.
     */
    override fun onClick(view: View) {
        when (type) {
            0 -> (target as SslErrorHandler).cancel()
            1 -> (target as SslErrorHandler).proceed()
            2 -> (target as WebViewPresenter).activity.finish()
            3 -> (target as JsResult).cancel()
            4 -> (target as JsResult).confirm()
        }
    }

}
