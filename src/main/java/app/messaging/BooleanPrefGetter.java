/*
 * Wraps a SharedPreferences boolean lookup as a Function so it can be passed to Optional.map, as
 * SimBasedConfig.getBoolean does.
 */
package app.messaging;

import android.content.SharedPreferences;

import java.util.function.Function;

/** Function to retrieve a Boolean value from SharedPreferences. */
public final class BooleanPrefGetter implements Function<SharedPreferences, Boolean> {
  public final String key;
  public final boolean defaultValue;

  public BooleanPrefGetter(String key, boolean defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  @Override
  public Boolean apply(SharedPreferences prefs) {
    // Returns defaultValue when the key is absent.
    return prefs.getBoolean(key, defaultValue);
  }
}
