package unnamed;

public final class ConsentFlags
{
  public static final FlagValue<Boolean> DSID_ENABLED = FlagFactory.ofBoolean("gads:consent:gmscore:dsid:enabled", true);

  // These flags are only registered; their values are not kept here.
  static
  {
    FlagFactory.ofBoolean("gads:consent:gmscore:lat:enabled", true);
    Long.valueOf(10000L);
    FlagFactory.ofBoolean("gads:consent:gmscore:enabled", true);
  }
}
