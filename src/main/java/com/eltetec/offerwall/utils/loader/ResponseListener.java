/*
 * Receives the raw reply body of an HttpRequest, or an error code and message when the request
 * fails.
 */
package com.eltetec.offerwall.utils.loader;

public interface ResponseListener {
    void onResponse(String json);

    void onError(int code, String msg);
}
