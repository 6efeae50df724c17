/*
 * Callbacks for point requests: a received balance or its error message, and a resulting balance
 * or its error message.
 */
package com.eltetec.offerwall.utils.loader;

/**
 * Answers of EltetecOfferwall.getPoint and usePoint.
 */
public interface EltetecOfferwallPointListener {
    void onReceivePoint(int point);

    void onErrorReceivePoint(String message);

    void onResultPoint(int point);

    void onErrorResultPoint(String message);
}
