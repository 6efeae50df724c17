/*
 * Exposes a TimeoutSettings value that an implementer may return as null.
 */
package unnamed

interface Timeoutable {
  fun timeout(): TimeoutSettings?
}
