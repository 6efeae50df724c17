/*
 * Callbacks the game side receives from the offerwall: loading finished, loading failed, and the
 * offerwall closed.
 */
package com.eltetec.offerwall.unity;

/**
 * The Unity game's side of the offerwall: load complete, load error, closed.
 */
public interface EltetecOfferwallUnityListener {
    void onOfferwallLoadComplete();

    void onOfferwallLoadError();

    void onOfferwallClosed();
}
