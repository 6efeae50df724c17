/*
 * Filled once at class load after SupportUtil.methods() runs. Index 3 maps to case 1 and index 0
 * to case 6, so a switch on ORDINALS[method - 1] sends method 1 to case 6.
 */
package unnamed;

/**
 * Maps message method ordinals to the case numbers used in message switches.
 */
public final class ProtoMethodSwitch
{
  public static final int[] ORDINALS;

  static
  {
    SupportUtil.methods();
    // One slot for each of seven methods, indices 0 to 6.
    ORDINALS = new int[7];
    try {
      ORDINALS[3] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      ORDINALS[4] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      ORDINALS[2] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      ORDINALS[5] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      ORDINALS[6] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      ORDINALS[0] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      ORDINALS[1] = 7;
    } catch (NoSuchFieldError e) {}
  }
}
