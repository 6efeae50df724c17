/*
 * Serializable base class that keeps the arity b() returns.
 */
package unnamed

import java.io.Serializable

abstract class AbstractLambda<R>(@JvmField val arity: Int) : h17<R>, Serializable {
    override fun b(): Int = arity

    override fun toString(): String = q17.a.a(this)
}
