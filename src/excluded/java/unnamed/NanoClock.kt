/*
 * A Clock whose now() reads System.nanoTime, a monotonic nanosecond count with no fixed origin.
 */
package unnamed

object NanoClock : Clock() {
    override fun now() = System.nanoTime()
}
