/*
 * Passes a coroutine exception to each registered handler in turn, then hands it to the current
 * thread's uncaught-exception handler. A handler that throws is reported to that thread handler
 * too, so one failing handler does not stop the rest.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.android.AndroidExceptionPreHandler

object CoroutineExceptionDispatcher {
    val handlers: List<CoroutineExceptionHandler> =
        listOf<CoroutineExceptionHandler>(AndroidExceptionPreHandler()).iterator().asSequence().toList()

    fun dispatchException(context: CoroutineContext, exception: Throwable) {
        for (handler in handlers) {
            try {
                handler.handleException(context, exception)
            } catch (t: Throwable) {
                val currentThread = Thread.currentThread()
                // If the handler rethrew the same exception, it is reported as is; otherwise a
                // wrapper holds the new failure as its cause and the original as suppressed.
                currentThread.uncaughtExceptionHandler.uncaughtException(
                    currentThread,
                    if (exception === t) exception else RuntimeException(
                        "Exception while trying to handle coroutine exception",
                        t
                    ).apply { addSuppressed(exception) }
                )
            }
        }
        // Runs even when every handler succeeded.
        val currentThread = Thread.currentThread()
        currentThread.uncaughtExceptionHandler.uncaughtException(currentThread, exception)
    }
}
