/*
 * A closed Int range with step 1, in which all empty ranges count as one value for equality and
 * hashing.
 */
package unnamed

class IntRange(start: Int, endInclusive: Int): IntProgression(start, endInclusive, 1), ClosedRangeInt<Int> {
    override fun isEmpty(): Boolean = first > last

    /**
     * Any two empty ranges are equal whatever their bounds, e.g. 5..1 equals EMPTY (1..0).
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    /**
     * Empty ranges share hash -1 so hashing agrees with equals; 2..3 hashes to 31*2+3 = 65.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last).toInt()

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
