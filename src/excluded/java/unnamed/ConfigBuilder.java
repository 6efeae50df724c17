/*
 * Builder for ConfigRecord messages that starts from the record's shared default instance.
 */
package unnamed;

public final class ConfigBuilder extends LiteMessageBuilder<ConfigRecord, ConfigBuilder> implements LiteMessageView
{
  public ConfigBuilder()
  {
    super(ConfigRecord.DEFAULT_INSTANCE);
  }
}
