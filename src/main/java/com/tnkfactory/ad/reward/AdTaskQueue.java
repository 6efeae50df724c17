/*
 * Holds AdTasks in two id-keyed SparseArrays, pending and active, and guards each by synchronizing
 * on that array itself. Name lookups return the first match in SparseArray key order, which is
 * ascending id, so the oldest matching task wins, and a null name matches any task. Tasks are
 * taken out of pending with takePendingTask and put into active with addActiveTask. acquireTask
 * then claims an active task by flagging it inUse without removing it.
 */
package com.tnkfactory.ad.reward;

import android.util.SparseArray;

import com.tnkfactory.ad.TnkAdListener;

public class AdTaskQueue {
    public boolean suspended = false;
    public String lastActiveName = null;
    public final SparseArray<AdTask> activeTasks = new SparseArray<>();
    public final SparseArray<AdTask> pendingTasks = new SparseArray<>();

    /**
     * Returns only the matching task's name, not the task. The size check before the lock lets an
     * empty queue answer without locking.
     */
    public String findPendingTaskName(String name) {
        if (this.pendingTasks.size() == 0) {
            return null;
        }
        synchronized (this.pendingTasks) {
            for (int i = 0; i < this.pendingTasks.size(); i++) {
                AdTask adTask = this.pendingTasks.get(this.pendingTasks.keyAt(i));
                if (adTask != null && (name == null || name.equals(adTask.getName()))) {
                    return adTask.getName();
                }
            }
            return null;
        }
    }

    /**
     * A task whose id is already present replaces the earlier entry.
     */
    public void addPendingTask(AdTask task) {
        synchronized (this.pendingTasks) {
            this.pendingTasks.put(task.getId(), task);
        }
    }

    /**
     * Removes and returns the lowest-id matching task, or null when none matches.
     */
    public AdTask takePendingTask(String name) {
        synchronized (this.pendingTasks) {
            for (int i = 0; i < this.pendingTasks.size(); i++) {
                AdTask adTask = this.pendingTasks.get(this.pendingTasks.keyAt(i));
                if (adTask != null && (name == null || name.equals(adTask.getName()))) {
                    this.pendingTasks.remove(adTask.getId());
                    return adTask;
                }
            }
            return null;
        }
    }

    public String findActiveTaskName(String name) {
        if (this.activeTasks.size() == 0) {
            return null;
        }
        synchronized (this.activeTasks) {
            for (int i = 0; i < this.activeTasks.size(); i++) {
                AdTask adTask = this.activeTasks.get(this.activeTasks.keyAt(i));
                if (adTask != null && (name == null || name.equals(adTask.getName()))) {
                    return adTask.getName();
                }
            }
            return null;
        }
    }

    /**
     * lastActiveName follows the most recent add and is not cleared by removeActiveTask or
     * takeTask.
     */
    public void addActiveTask(AdTask task) {
        synchronized (this.activeTasks) {
            this.activeTasks.put(task.getId(), task);
            this.lastActiveName = task.getName();
        }
    }

    public void removeActiveTask(AdTask task) {
        synchronized (this.activeTasks) {
            this.activeTasks.remove(task.getId());
        }
    }

    /**
     * Removes by id and returns the task, or null when the id is absent; removing a missing id
     * changes nothing.
     */
    public AdTask takeTask(int taskId) {
        AdTask adTask;
        synchronized (this.activeTasks) {
            adTask = this.activeTasks.get(taskId);
            this.activeTasks.remove(taskId);
        }
        return adTask;
    }

    /**
     * Returns the lowest-id active task that matches and is not yet inUse, flagging it under the
     * lock so two callers cannot claim the same task. The task stays in activeTasks. A null
     * listener keeps whatever listener the task already has.
     */
    public AdTask acquireTask(String pendingName, TnkAdListener listener) {
        synchronized (this.activeTasks) {
            for (int i = 0; i < this.activeTasks.size(); i++) {
                AdTask adTask = this.activeTasks.get(this.activeTasks.keyAt(i));
                if (adTask != null && !adTask.inUse && (pendingName == null || pendingName.equals(adTask.getName()))) {
                    adTask.inUse = true;
                    if (listener != null) {
                        adTask.listener = listener;
                    }
                    return adTask;
                }
            }
            return null;
        }
    }
}
