/*
 * a(o) casts o to Throwable and runs b, which hands the inherited d to the parent; a(cause)
 * delegates to d.
 */
package unnamed

class ChildHandleNode(
        job: d57,
        @JvmField val parent: k37
) : a57<d57>(job), i37 {
    override fun a(o: Any?): Any? {
        b(o as Throwable?)
        return py6.a
    }

    override fun b(cause: Throwable?) {
        (parent as d57).b(d)
    }

    override fun a(cause: Throwable): Boolean = d.b(cause)

    override fun toString(): String = "ChildHandle[$parent]"
}
