/*
 * Concrete scoped task that hands all its collaborators to ScopedTaskBase and, in performTask,
 * delegates the work to the given TaskAction.
 */
package unnamed;

public final class ScopedTask extends ScopedTaskBase {

  public final TaskAction task;

  public ScopedTask(
      TaskConfig config,
      IdStore idStore,
      ContentStore contentStore,
      SessionStore sessionStore,
      ServiceClient serviceClient,
      Signaler signaler,
      FrameHandler frameHandler,
      TaskAction task,
      ProcessOperator processOperator) {
    super(config, idStore, contentStore, sessionStore, serviceClient, signaler, frameHandler, task, processOperator);
    // Kept here too so performTask can call the action directly.
    this.task = task;
  }

  @Override
  public final void performTask() {
    task.execute();
  }
}
