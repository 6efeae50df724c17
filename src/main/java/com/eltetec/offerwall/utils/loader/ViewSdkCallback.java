/*
 * Two-method callback: onLoaded gets the parsed ViewSdkResult, and onError gets a code with a
 * message.
 */
package com.eltetec.offerwall.utils.loader;

import com.eltetec.offerwall.model.sdk.ViewSdkResult;

public interface ViewSdkCallback {
    void onLoaded(ViewSdkResult result);

    void onError(int code, String message);
}
