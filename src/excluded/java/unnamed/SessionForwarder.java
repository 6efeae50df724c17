/*
 * Transform that hands each session aggregation to the processor's sink, then returns the same
 * object unchanged.
 */
package unnamed;

public final class SessionForwarder
  implements Transform
{
  public final SessionProcessor processor;

  public SessionForwarder(SessionProcessor processor)
  {
    this.processor = processor;
  }

  @Override
  public final Object apply(Object paramObject)
    throws Exception
  {
    SessionProcessor localProcessor = this.processor;
    SessionAggregation session = (SessionAggregation) paramObject;
    // The sink is read from the processor on every call.
    localProcessor.sink.accept(session);
    return session;
  }
}
