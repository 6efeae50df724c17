/*
 * Declares one callback that receives an Event, which may be null.
 */
package unnamed

interface Handler {
    fun handle(event: Event?)
}
