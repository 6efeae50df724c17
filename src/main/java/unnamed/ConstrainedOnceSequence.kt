/*
 * Lets a sequence be iterated only once, even across threads: the first iterator() call atomically
 * takes the sequence and any later call throws IllegalStateException.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

class ConstrainedOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): Iterator<T> {
        return sequenceRef.getAndSet(null)?.iterator() ?: throw IllegalStateException("This sequence can be consumed only once.")
    }
}
