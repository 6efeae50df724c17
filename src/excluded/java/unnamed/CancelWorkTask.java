package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * A {@link Runnable} to cancel work.
 */
public abstract class CancelWorkTask implements Runnable {
    public final OperationState mOperation;

    public CancelWorkTask() {
        mOperation = new OperationState();
    }

    public abstract void execute();

    /**
     * Reschedules pending work with the configured schedulers.
     *
     * @param workManagerImpl The {@link WorkManagerCore}
     */
    public void tryReschedule(WorkManagerCore workManagerImpl) {
        SchedulerUtil.schedule(
            workManagerImpl.configuration,
            workManagerImpl.workDatabase,
            workManagerImpl.schedulers);
    }

    /**
     * Cancels a work item and its dependents, unless it already
     * succeeded or failed.
     *
     * @param workSpecId   The id of the work
     * @param workManagerImpl The {@link WorkManagerCore}
     */
    public void cancelWorkChain(
        WorkManagerCore workManagerImpl,
        String workSpecId) {

        WorkDatabase workDatabase = workManagerImpl.workDatabase;
        WorkSpecStore workSpecDao = workDatabase.workSpecDao();
        DependencyStore dependencyDao = workDatabase.dependencyDao();

        LinkedList<String> currentIds = new LinkedList<String>();
        currentIds.add(workSpecId);
        while (!currentIds.isEmpty()) {
            String id = currentIds.remove();
            WorkSpecStoreImpl workSpecStore = (WorkSpecStoreImpl) workSpecDao;
            WorkState workSpecState = workSpecStore.getState(id);
            if (workSpecState != WorkState.SUCCEEDED &&
                workSpecState != WorkState.FAILED) {
                workSpecStore.setState(WorkState.CANCELLED, id);
            }
            currentIds.addAll(((DependencyStoreImpl) dependencyDao).getDependentWorkIds(id));
        }

        // Let the Schedulers know that this work has been cancelled.
        workManagerImpl.processor.stopAndCancelWork(workSpecId);
        for (WorkScheduler scheduler : workManagerImpl.schedulers) {
            scheduler.cancel(workSpecId);
        }
    }

    @Override
    public void run() {
        try {
            execute();
            mOperation.setState(OperationResult.SUCCESS);
        } catch (Throwable exception) {
            mOperation.setState(new OperationResult.Outcome.Failure(exception));
        }
    }

    /**
     * Creates a {@link CancelWorkTask} to cancel all in-progress and
     * enqueued work.
     *
     * @param workManagerImpl The {@link WorkManagerCore}
     * @return The instance of {@link CancelWorkTask} to execute
     */
    public static CancelWorkTask forAll(final WorkManagerCore workManagerImpl) {
        return new CancelWorkTask() {
            @Override
            public void execute() {
                WorkDatabase workDatabase = workManagerImpl.workDatabase;
                workDatabase.beginTransaction();
                try {
                    WorkSpecStore workSpecDao = workDatabase.workSpecDao();
                    List<String> allWork = ((WorkSpecStoreImpl) workSpecDao).getAllUnfinishedWork();
                    for (String workSpecId : allWork) {
                        cancelWorkChain(workManagerImpl, workSpecId);
                    }

                    // Record the time of this cancel-all in the database.
                    WorkDatabase preferenceUtils = workManagerImpl.workDatabase;
                    long now = System.currentTimeMillis();
                    PreferenceEntry lastCancelAllTimeMillis =
                        new PreferenceEntry("last_cancel_all_time_ms", now);
                    PreferenceStoreImpl pm = (PreferenceStoreImpl) preferenceUtils.preferenceDao();
                    pm.insertPreference(lastCancelAllTimeMillis);

                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
            }
        };
    }

    /**
     * Creates a {@link CancelWorkTask} to cancel in-progress and enqueued
     * work associated with a tag.
     *
     * @param tag The tag
     * @param workManagerImpl The {@link WorkManagerCore}
     * @return The instance of {@link CancelWorkTask} to execute
     */
    public static CancelWorkTask forTag(
        final String tag,
        final WorkManagerCore workManagerImpl) {

        return new CancelWorkTask() {
            @Override
            public void execute() {
                WorkDatabase workDatabase = workManagerImpl.workDatabase;
                workDatabase.beginTransaction();
                try {
                    WorkSpecStore workSpecDao = workDatabase.workSpecDao();
                    List<String> allWork = ((WorkSpecStoreImpl) workSpecDao).getUnfinishedWorkWithTag(tag);
                    for (String workSpecId : allWork) {
                        cancelWorkChain(workManagerImpl, workSpecId);
                    }
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                tryReschedule(workManagerImpl);
            }
        };
    }

    /**
     * Creates a {@link CancelWorkTask} to cancel in-progress and enqueued
     * work associated with a unique name.
     *
     * @param name            The unique name
     * @param workManagerImpl The {@link WorkManagerCore}
     * @param allowReschedule Whether to reschedule work afterwards
     * @return The instance of {@link CancelWorkTask} to execute
     */
    public static CancelWorkTask forName(
        final String name,
        final WorkManagerCore workManagerImpl,
        final boolean allowReschedule) {
        return new CancelWorkTask() {
            @Override
            public void execute() {
                WorkDatabase workDatabase = workManagerImpl.workDatabase;
                workDatabase.beginTransaction();
                try {
                    WorkSpecStore workSpecDao = workDatabase.workSpecDao();
                    List<String> allWork = ((WorkSpecStoreImpl) workSpecDao).getUnfinishedWorkWithName(name);
                    for (String workSpecId : allWork) {
                        cancelWorkChain(workManagerImpl, workSpecId);
                    }
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                if (allowReschedule) {
                    tryReschedule(workManagerImpl);
                }
            }
        };
    }

    /**
     * Creates a {@link CancelWorkTask} to cancel in-progress and enqueued
     * work associated with an id.
     *
     * @param id              The work id
     * @param workManagerImpl The {@link WorkManagerCore}
     * @return The instance of {@link CancelWorkTask} to execute
     */
    public static CancelWorkTask forId(
        final UUID id,
        final WorkManagerCore workManagerImpl) {
        return new CancelWorkTask() {
            @Override
            public void execute() {
                WorkDatabase workDatabase = workManagerImpl.workDatabase;
                workDatabase.beginTransaction();
                try {
                    cancelWorkChain(workManagerImpl, id.toString());
                    workDatabase.setTransactionSuccessful();
                } finally {
                    workDatabase.endTransaction();
                }
                tryReschedule(workManagerImpl);
            }
        };
    }
}
