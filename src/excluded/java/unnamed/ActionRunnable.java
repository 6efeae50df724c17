/*
 * Runnable that, when run, passes the holder's value, as read at that moment, to the handler.
 */
package unnamed;

public final class ActionRunnable
  implements Runnable
{
  public final ResultHandler handler;
  public final ResultHolder holder;

  public ActionRunnable(ResultHandler handler, ResultHolder holder)
  {
    this.handler = handler;
    this.holder = holder;
  }

  @Override
  public final void run()
  {
    this.handler.handle(this.holder.value);
  }
}
