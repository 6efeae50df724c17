/*
 * Reports through the listener 1 when the package manager names an installer for this app and 0
 * when it names none. The listener is called synchronously, before check returns.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;

/** Tells how the app was installed: 1 from a store (an installer is known), 0 otherwise. */
public class InstallChecker {
	public interface Listener {
		void onResult(int result);
	}

	public static void check(Context ctx, Listener listener) {
		String installer = ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName());
		listener.onResult(ViewUtils.isEmpty(installer) ? 0 : 1);
	}
}
