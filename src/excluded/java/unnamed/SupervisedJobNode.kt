package unnamed

internal open class SupervisedJobNode(job: Job?) : JobNode(true), ExtendedLink {
    private val cancelsParent: Boolean

    init {
        // attachParent runs first because the walk starts from _parentHandle.
        attachParent(job)
        // Walk up the parent chain until a node that cancels its parent is found
        var found = false
        // True if any ancestor cancels its parent. It is false when there is no parent, and it is
        // computed once.
        var node = (_parentHandle as? ChildHandleNode)?.node as JobNode?
        while (node != null) {
            if (node.isCancelsParent()) {
                found = true
                break
            }
            node = (node._parentHandle as? ChildHandleNode)?.node as JobNode?
        }
        cancelsParent = found
    }
    
    override fun isCancelsParent(): Boolean = cancelsParent
    override fun isCancellable() = true
}
