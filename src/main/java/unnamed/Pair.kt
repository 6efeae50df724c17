/*
 * Holds two immutable values with value equality; equals and hashCode use both fields and accept
 * nulls.
 */
package unnamed

import java.io.Serializable

/**
 * Holds a pair of values.
 */
class Pair<A, B> : Serializable {
    @JvmField
    val first: A
    @JvmField
    val second: B

    constructor(nnKey: A, nnValue: B) {
        first = nnKey
        second = nnValue
    }

    override fun toString(): String {
        return "(" + first + ", " + second + ")"
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is Pair<*, *> && first == other.first && second == other.second
    }

    override fun hashCode(): Int {
        // A null field counts as 0; for example, a first value hashing to 2 with a null second
        // gives 62.
        return (first?.hashCode() ?: 0) * 31 + (second?.hashCode() ?: 0)
    }
}
