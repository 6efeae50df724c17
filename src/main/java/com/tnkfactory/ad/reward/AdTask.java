/*
 * Base for runnable ad jobs; each construction takes the next value of the static counter as its
 * id, which AdTaskQueue uses as the key for both of its collections.
 */
package com.tnkfactory.ad.reward;

import android.view.View;

import com.tnkfactory.ad.TnkAdListener;

public abstract class AdTask implements Runnable {
    public static int nextId;
    public int id = 0;
    public String name = null;
    public View contentView = null;
    public View footerView = null;
    public TnkAdListener listener = null;
    /**
     * Set by AdTaskQueue.acquireTask so that an active task is handed out only once.
     */
    public boolean inUse = false;

    public AdTask(String name) {
        this.id = nextId++;
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
