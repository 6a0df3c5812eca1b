/*
 * Immutable pairing of an int mode with an enabled flag; the constants cover modes 1 and 0, both
 * enabled.
 */
package ad.view;

public final class ModeFlag {

  public static final ModeFlag MODE_ONE = new ModeFlag(1, true);
  public static final ModeFlag MODE_ZERO = new ModeFlag(0, true);

  public final int mode;
  public final boolean enabled;

  public ModeFlag(int mode, boolean enabled) {
    this.mode = mode;
    this.enabled = enabled;
  }
}
