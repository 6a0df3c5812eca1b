/*
 * Static int fields sequence and lastConfigureTime, one copy shared through the class.
 */
package ad.view;

import java.util.HashMap;

public abstract class SharedState {
  public static int sequence;
  public static int lastConfigureTime;

  static {
    new HashMap<>();
    new HashMap<>();
  }
}
