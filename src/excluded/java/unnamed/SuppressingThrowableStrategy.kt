/*
 * A suppression strategy that attaches each extra exception to the cause through
 * Throwable.addSuppressed.
 */
package unnamed

open class SuppressingThrowableStrategy: SuppressionStrategy() {
    override fun addSuppressedException(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
