/*
 * Runs runInBackground on AsyncTask's worker thread and hands its value to onPostExecute as R. A
 * Throwable returned as that value is what hasError treats as a failure.
 */
package com.tnkfactory.ad.reward;

import android.content.Context;
import android.os.AsyncTask;

/** A server call off the main thread; the result (or the Throwable) reaches onPostExecute. */
public abstract class TaskBase<P, Pr, R> extends AsyncTask<P, Pr, R> {
	public final Context context;
	public final boolean showProgress;

	public TaskBase(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	public abstract Object runInBackground(Object... params);

	@Override
	@SuppressWarnings("unchecked")
	protected R doInBackground(P... params) {
		// The cast to Object[] passes the array itself as the varargs array instead of wrapping it
		// in a one-element array. The cast to R is unchecked, so a mismatched type fails only
		// where the result is used as R.
		return (R) runInBackground((Object[]) params);
	}

	public boolean hasError(Object result) {
		return result instanceof Throwable;
	}
}
