/*
 * Holds the session collaborators copied from a builder and drives their lifecycle. start prepares
 * the store before registering with the dispatcher, and stop clears the client's callback.
 */
package unnamed;

public class ServiceComponents {

  public final SessionAggregation sessionController;
  public final SessionConfig config;
  public final SessionClient client;
  public final SessionStore store;
  public final SessionHelper helper;
  public final SessionRegistry registry;
  public final SessionMonitor monitor;
  public final SessionDispatcher dispatcher;

  /**
   * References are copied once, so reassigning builder fields later does not affect this instance.
   */
  public ServiceComponents(ServiceComponentsBuilder builder) {
    sessionController = builder.sessionController;
    config = builder.config;
    client = builder.client;
    store = builder.store;
    helper = builder.helper;
    registry = builder.registry;
    monitor = builder.monitor;
    dispatcher = builder.dispatcher;
  }

  public void start() {
    store.prepare();
    dispatcher.register(this);
  }

  public void stop() {
    client.setCallback(null);
  }

}
