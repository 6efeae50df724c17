/*
 * Completion callback for the app version request that only logs.
 */
package unnamed

import io.reactivex.functions.Action

object CompleteAction : Action {
    override fun run() {
        AppLog.info("getApiAppVer complete")
    }
}
