/*
 * Adapts a TaskHost callback to Runnable so an executor can invoke it later.
 */
package unnamed;

public final class CallbackRunnable
  implements Runnable
{
  public final TaskHost.Callback callback;

  public CallbackRunnable(TaskHost.Callback callback)
  {
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    this.callback.invoke();
  }
}
