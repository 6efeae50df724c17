/*
 * Serializable settings read by the offer list; tabIndex defaults to 0, the all tab, and
 * OfferwallContent takes it as its starting tab. fromBridge has only a setter here.
 */
package com.eltetec.offerwall.model.params;

import java.io.Serializable;

/**
 * The tab the offer list opens on, and whether it was opened from the bridge.
 */
public class BridgeOption implements Serializable {
    private int tabIndex;
    private boolean fromBridge;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setFromBridge(boolean fromBridge) {
        this.fromBridge = fromBridge;
    }
}
