/*
 * Adapts a stored Iterable to IterableSource, handing out its iterator.
 */
package unnamed

class IterableWrapper(val items: Iterable<Any>) : IterableSource<Any> {
    override fun iterator(): Iterator<Any> {
        return items.iterator()
    }
}
