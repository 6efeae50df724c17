/*
 * Merges one element into an accumulated coroutine context: any element with the same key is
 * dropped first, and a continuation interceptor, if present, stays as the last element.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object ContextFold : Function2<CoroutineContext, CoroutineContext.Element, CoroutineContext> {
	override fun invoke(acc: CoroutineContext, element: CoroutineContext.Element): CoroutineContext {
		val removed = acc.minusKey(element.key)
		if (removed === EmptyCoroutineContext)
			return element
		// keep the interceptor as the last element
		val interceptor = removed[ContinuationInterceptor]
			?: return CombinedContext(removed, element)
		val left = removed.minusKey(ContinuationInterceptor)
		// Example: acc holds A and an interceptor, element is B; left is A, so the result is ((A,
		// B), interceptor).
		return if (left === EmptyCoroutineContext) CombinedContext(element, interceptor)
		else CombinedContext(CombinedContext(left, element), interceptor)
	}
}
