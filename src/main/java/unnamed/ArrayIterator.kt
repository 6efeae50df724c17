/*
 * Iterates over an array from index 0 up to its size, one element per next call.
 */
package unnamed

internal class ArrayIterator<T>(val array: Array<T>) : Iterator<T> {
    var index = 0
    override fun hasNext() = if (index < array.size) true else false

    override fun next() =
        try {
            array[index++]
        } catch (ex: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so that a failed next leaves the position unchanged before
            // NoSuchElementException is thrown.
            index--
            throw NoSuchElementException(ex.message)
        }
}
