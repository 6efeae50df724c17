/*
 * On a result, casts it to Result and refreshes the owner's target.
 */
package unnamed

class ResultCallback2<T>(val owner: IdolPickPresenter) : Callback {
    override fun onResult(result: Any) {
        owner.apply {
            val res = result as Result
            Refresher.refresh(target)
        }
    }
}
