/*
 * Coroutine context element parameterised by a non-null type S; declares no members of its own.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface ElementSource<S : Any> : CoroutineContext.Element
