package app.messaging;

import android.content.Context;

import java.util.HashMap;

/** Helper class to track SIM slot context and ID. */
public final class SimSlotState {
  private static final String DEFAULT_CONFIG_KEY = "defaultsimbasedconfig";

  public int phoneId;

  /** Context for accessing resources/preferences. */
  public Context context;

  /**
   * Static, so one map is shared by every instance and all callers.
   */
  public static final HashMap cache = new HashMap<>();
}
