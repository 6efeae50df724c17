/*
 * Builds a FailureException; cause and message both default to null.
 */
package unnamed

fun createException(cause : Throwable? = null, message : String? = null) =  FailureException(cause, message)
