/*
 * A serializable flag object whose only state starts as true and is read through isUsable.
 */
package com.eltetec.offerwall.model.params;

import java.io.Serializable;

/**
 * Whether the point (charge) functions may be used.
 */
public class PointSetting implements Serializable {
    private boolean usable = true;

    public boolean isUsable() {
        return usable;
    }
}
