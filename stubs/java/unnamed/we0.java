/*
 * Stand-in for a bundled SDK's install-referrer receiver (its class is renamed and absent here; an
 * attribution service is not rebuilt): the app hands it the referrer broadcast, which it takes and drops.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class we0 extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
