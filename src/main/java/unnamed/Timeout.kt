package unnamed

import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

open class Timeout {

    /** True if `deadlineNanoTime` is defined. There is no equivalent to null or 0 for [System.nanoTime].  */
    @JvmField
    var hasDeadline: Boolean = false
    @JvmField
    var deadlineNanoTime: Long = 0
    @JvmField
    var timeoutNanos: Long = 0

    /**
     * Sets the timeout to `timeout` in the given `unit`. A negative timeout is rejected with an
     * [IllegalArgumentException].
     */
    open fun timeout(timeout: Long, unit: TimeUnit): Timeout {
        if (timeout < 0) throw IllegalArgumentException("timeout < 0: $timeout")
        // TimeUnit.toNanos saturates at Long.MAX_VALUE instead of overflowing. Zero is accepted
        // and means the same as clearTimeout.
        this.timeoutNanos = unit.toNanos(timeout)
        return this
    }

    /** Clears the timeout. */
    open fun clearTimeout(): Timeout {
        this.timeoutNanos = 0
        return this
    }

    /** Sets the [System.nanoTime] instant by which an operation must complete. */
    open fun deadline(deadlineNanoTime: Long): Timeout {
        hasDeadline = true
        this.deadlineNanoTime = deadlineNanoTime
        return this
    }

    /** Returns the deadline nanoTime in nanoseconds; throws if no deadline is set.  */
    open fun deadlineNanoTime(): Long {
        if (!hasDeadline) throw IllegalStateException("No deadline")
        return deadlineNanoTime
    }

    /** Returns true if a deadline is defined.  */
    open fun hasDeadline(): Boolean {
        return hasDeadline
    }

    /**
     * Throws an [InterruptedIOException] if the current thread has been interrupted or if the
     * deadline has been reached.
     */
    @Throws(IOException::class)
    open fun throwIfReached() {
        // Thread.interrupted() clears the flag, so it is set again before throwing and callers
        // further up still see the interrupt.
        if (Thread.interrupted()) {
            Thread.currentThread().interrupt() // Retain interrupted status.
            throw InterruptedIOException("interrupted")
        }

        // Subtract and compare with zero, because nanoTime values may wrap. The difference stays
        // correct across overflow.
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) {
            throw InterruptedIOException("deadline reached")
        }
    }

    /** Clears the deadline.  */
    open fun clearDeadline(): Timeout {
        // The old deadlineNanoTime stays but is ignored while hasDeadline is false.
        hasDeadline = false
        return this
    }

    companion object {

        /** A timeout with neither a deadline nor timeout. Operations will not time out.  */
        @JvmField
        val NONE: Timeout = object : Timeout() {
            override fun timeout(
                timeout: Long,
                unit: TimeUnit
            ): Timeout {
                return this
            }

            override fun deadline(deadlineNanoTime: Long): Timeout {
                return this
            }

            @Throws(IOException::class)
            override fun throwIfReached() {
            }
        }
    }
}
