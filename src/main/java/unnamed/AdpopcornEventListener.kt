/*
 * Receives the offerwall SDK's callbacks and writes one debug line for each. It keeps no state, so
 * callbacks may come in any order or repeat. It calls Log.d directly rather than AppLog, so these
 * lines appear even while DebugLog.enabled is false.
 */
package unnamed

import android.util.Log
import com.igaworks.adpopcorn.IAdpopcornEventListener

/** The app's listener of the AdPopcorn offerwall: logs what the offerwall reports. */
class AdpopcornEventListener : IAdpopcornEventListener {
    override fun OnOfferWallLoaded() {
        Log.d(TAG, "offerwall loaded")
    }

    /**
     * errorMessage may be null, and the string template then prints the text null.
     */
    override fun OnOfferWallLoadFailed(errorCode: Int, errorMessage: String?) {
        Log.d(TAG, "offerwall load failed: $errorCode $errorMessage")
    }

    override fun OnCampaignImpression() {
        Log.d(TAG, "campaign impression")
    }

    override fun OnCampaignClicked() {
        Log.d(TAG, "campaign clicked")
    }

    override fun OnClosedOfferWallPage() {
        Log.d(TAG, "offerwall closed")
    }

    companion object {
        private const val TAG = "AdpopcornEventListener"
    }
}
