/*
 * Open unchecked exception with no message or cause, for subclassing.
 */
package unnamed

open class AppRuntimeException : RuntimeException()
