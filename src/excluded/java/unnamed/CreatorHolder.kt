package unnamed

/**
 * An element of the coroutine context.
 */
interface CreatorHolder : CoroutineContext.Element {
    /**
     * A key of this coroutine context element.
     */
    companion object CREATOR : CoroutineContext.Key<CreatorHolder>
}
