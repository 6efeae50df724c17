/*
 * Message type holding a long, a string and a presence bit field. Every operation goes through
 * dynamicMethod, and the parser is created lazily.
 */
package unnamed;

public final class MetricsMessage extends BaseMessage<MetricsMessage, MetricsMessage.Builder> implements BaseMessageView
{
  public static volatile MessageParser<MetricsMessage> PARSER;
  public static final MetricsMessage DEFAULT_INSTANCE;
  public int bitField0;
  public long longValue;
  public String stringValue = "";

  static
  {
    MetricsMessage instance = new MetricsMessage();
    DEFAULT_INSTANCE = instance;
    defaultInstances.put(MetricsMessage.class, instance);
  }

  @Override
  public final Object dynamicMethod(int method, Object arg1, Object arg2)
  {
    // The method number becomes a zero-based index and is translated through
    // MetricsMessageSwitch.ORDINALS, so case numbers are not method numbers. An entry matching no
    // case throws UnsupportedOperationException.
    switch (MetricsMessageSwitch.ORDINALS[(method - 1)])
    {
      default:
        throw new UnsupportedOperationException();
      case 1:
        return new MetricsMessage();
      case 2:
        return new Builder(null);
      case 3:
        Object[] arrayOfObject = new Object[3];
        arrayOfObject[0] = "";
        arrayOfObject[1] = "";
        arrayOfObject[2] = "";
        return new MessageInfo(DEFAULT_INSTANCE, "", arrayOfObject);
      case 4:
        return DEFAULT_INSTANCE;
      case 5:
        // PARSER is volatile, so the unlocked check is cheap, and the second check inside the lock
        // keeps two threads from both assigning a parser.
        if (PARSER == null) {
          synchronized (MetricsMessage.class)
          {
            if (PARSER == null) {
              PARSER = new BaseMessage.DefaultParser<>(DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      case 6:
        return Byte.valueOf((byte) 1);
      case 7:
        return null;
    }
  }

  public static final class Builder extends BaseMessage.BaseBuilder<MetricsMessage, Builder> implements BaseMessageView
  {
    /**
     * The marker argument is ignored, and every builder starts from the default instance.
     */
    public Builder(MetricsMessageSwitch marker)
    {
      super(MetricsMessage.DEFAULT_INSTANCE);
    }
  }
}
