/*
 * Remote action that registers the stored listener on its target, which must be a RemoteService.
 */
package unnamed;

import android.os.RemoteException;

public final class ListenerBridge implements RemoteAction {

  public final RemoteListener listener;

  public ListenerBridge(RemoteListener listener) {
    this.listener = listener;
  }

  @Override
  public final void invoke(Object target)
    throws RemoteException
  {
    ((RemoteService) target).setListener(listener);
  }
}
