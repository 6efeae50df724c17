/*
 * release sets view back to null, so presenter code must null-check it.
 */
package unnamed

/** A presenter holds the view it reports to while attached. */
open class BasePresenter<V> {
    var view: V? = null

    fun attachView(view: V) {
        this.view = view
    }

    open fun release() {
        view = null
    }
}
