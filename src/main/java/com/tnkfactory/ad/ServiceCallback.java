/*
 * Subclasses must implement onReturn; onError is optional and by default only logs the error.
 */
package com.tnkfactory.ad;

import android.content.Context;

/** Result of an asynchronous server call, delivered on the main thread. */
public abstract class ServiceCallback {
	public abstract void onReturn(Context context, Object result);

	public void onError(Context context, Throwable error) {
		Logger.e("request failed: " + error);
	}
}
