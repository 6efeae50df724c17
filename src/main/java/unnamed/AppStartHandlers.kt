/*
 * Holds the RxJava steps applied to the start-up registration request. The mapper logs the answer
 * and passes it on unchanged, the filter lets every answer through, and both consumers end at
 * presenter.checkAppVersion(). The launch takes the same next step whether the request succeeds,
 * is rejected by the server or fails in transport; only the log line differs.
 */
package unnamed

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/** Logs the server's answer to the app registration (api/appInfo.php). */
class ApiRequestMapper(private val presenter: AppStartPresenter) : Function<ApiResponse, ApiResponse> {
    override fun apply(response: ApiResponse): ApiResponse {
        AppLog.debug("postAppInfo code=${response.code} success=${response.isSuccess()}")
        return response
    }
}

/** Every answer goes on: a failed registration must not hold the launch. */
object ApiResultFilter : Predicate<ApiResponse> {
    override fun test(response: ApiResponse): Boolean = true
}

/** After the registration the launch goes on to the version check. */
class SuccessHandler(private val presenter: AppStartPresenter) : Consumer<ApiResponse> {
    override fun accept(response: ApiResponse) {
        presenter.checkAppVersion()
    }
}

/** A failed registration request also goes on to the version check. */
class ErrorHandler(private val presenter: AppStartPresenter) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        AppLog.info("postAppInfo error ${error.message}")
        presenter.checkAppVersion()
    }
}
