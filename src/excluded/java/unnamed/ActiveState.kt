/*
 * Singleton job state that holds no data and prints as Active.
 */
package unnamed

internal object ActiveState : JobState {
    override fun toString(): String = "Active"
}
