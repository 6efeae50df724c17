/*
 * Wraps a Java class as a KClassOwner whose equality, hash code and text all come from that class
 * alone.
 */
package unnamed

class ClassReference(
    override val jClass: Class<*>,
    moduleName: String
) : KClassOwner {

    override fun equals(other: Any?): Boolean {
        return other is ClassReference && jClass == other.jClass
    }

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String {
        return "$jClass (Kotlin reflection is not available)"
    }

}
