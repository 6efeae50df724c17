/*
 * Covariant source of non-null T values, adding nothing to IterableSource.
 */
package unnamed

interface TypedSource<out T : Any> : IterableSource<T>
