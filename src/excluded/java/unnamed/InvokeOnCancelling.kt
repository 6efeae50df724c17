/*
 * Wraps a handler on a Job's completion so that it runs at most once. The atomic updater flips the
 * volatile _invoked field from 0 to 1, and only the caller that wins that flip calls the handler.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlinx.coroutines.Job

class InvokeOnCancelling(
    job: Job,
    val handler: (Throwable?) -> Unit
) : CompletionHandler<Job>(job) {
    @Volatile
    @JvmField
    var _invoked = 0

    // Runs the handler at most once
    override fun invoke(cause: Throwable?) {
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) handler.invoke(cause)
    }

    override fun toString() =
        "InvokeOnCancelling[${this::class.java.simpleName}@${hexAddress}]"

    companion object {
        val INVOKED_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(
                InvokeOnCancelling::class.java,
                "_invoked"
            )
    }
}
