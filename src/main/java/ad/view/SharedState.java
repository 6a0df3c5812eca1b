package ad.view;

import java.util.HashMap;

public abstract class SharedState {
  public static int sequence;

  static {
    new HashMap<>();
    new HashMap<>();
  }
}
