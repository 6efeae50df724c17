/*
 * Message type whose only state is unknown fields and a bit field. Its single default instance is
 * built once at class load and registered in defaultInstances.
 */
package unnamed;

public final class ConfigMessage extends LiteMessage<ConfigMessage, ConfigMessageBuilder> implements LiteMessageView
{
  public static final ConfigMessage DEFAULT_INSTANCE;
  public ConfigEntry unknownFields;
  public int bitField0;

  static
  {
    ConfigMessage instance = new ConfigMessage();
    DEFAULT_INSTANCE = instance;
    defaultInstances.put(ConfigMessage.class, instance);
  }
  
  public final ConfigEntry getUnknownFields()
  {
    return unknownFields == null ? ConfigEntry.DEFAULT_INSTANCE : unknownFields;
  }

  public final int getBitField0()
  {
    return bitField0;
  }

  @Override
  public final Object dynamicMethod(int method, Object arg1, Object arg2)
  {
    // Cases are keyed by method - 1. Method 1 hits case 0 and returns byte 1, method 6 returns
    // DEFAULT_INSTANCE, and method 2 or any unlisted value returns null.
    switch (method - 1)
    {
      default:
        return null;
      case 0:
        return Byte.valueOf((byte) 1);
      case 2:
        Object[] arrayOfObject = {"", ""};
        ConfigMessage paramObject = ConfigMessage.DEFAULT_INSTANCE;
        return new MessageSchemaInfo(paramObject, "", arrayOfObject);
      case 3:
        return new ConfigMessage();
      case 4:
        return new ConfigMessageBuilder();
      case 5:
        return DEFAULT_INSTANCE;
    }
  }
}
