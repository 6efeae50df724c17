package unnamed

import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler

// WebView 다이얼로그 버튼 처리: 0/1 SSL 에러 취소/진행, 2 화면 종료, 3/4 JS 창 취소/확인
internal class DialogClickListener(private val checkIndex: Int, private val webActionView: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        when (checkIndex) {
            0 -> (webActionView as SslErrorHandler).cancel()
            1 -> (webActionView as SslErrorHandler).proceed()
            2 -> (webActionView as WebViewPresenter).activity.finish()
            3 -> (webActionView as JsResult).cancel()
            4 -> (webActionView as JsResult).confirm()
        }
    }

}
