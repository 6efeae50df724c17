/*
 * Task that forwards one user-property write to the bridge's analytics service, with the value
 * wrapped and the task's timestamp attached.
 */
package unnamed;

import android.os.RemoteException;

public final class SetUserPropertyCall
  extends AnalyticsBridge.Task
{
  public final AnalyticsBridge bridge;
  public final String origin;
  public final String name;
  public final Object value;
  public final boolean notifyListeners;

  public SetUserPropertyCall(AnalyticsBridge bridge, String origin, String name, Object value, boolean notifyListeners)
  {
    // Qualified inner-class construction: bridge becomes the enclosing instance of the Task
    // superclass, which receives true as its argument.
    bridge.super(true);
    this.bridge = bridge;
    this.origin = origin;
    this.name = name;
    this.value = value;
    this.notifyListeners = notifyListeners;
  }

  @Override
  public final void execute()
    throws RemoteException
  {
    AnalyticsService service = this.bridge.service;
    service.setUserProperty(origin, name, new ValueWrapper<>(value), notifyListeners, timestamp);
  }
}
