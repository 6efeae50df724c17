/*
 * Receiver that exposes a kz6 context and accepts one untyped result.
 */
package unnamed

interface ContextualCallback<T> {
    fun getContext(): kz6
    fun deliver(result: Any?)
}
