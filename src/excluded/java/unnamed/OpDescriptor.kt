/*
 * Abstract operation with an affected node and a perform step; prints as class name@hex address.
 */
package unnamed

abstract class OpDescriptor {
    abstract val affected: Node<*>?

    abstract fun perform(affected: Any?): Any?

    override fun toString() = "${this::class.java.simpleName}@${hexAddress}"
}
