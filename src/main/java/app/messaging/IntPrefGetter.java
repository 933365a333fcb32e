/*
 * Wraps a SharedPreferences int lookup as a Function; SimBasedConfig.getString uses it to reread a
 * value stored as an int.
 */
package app.messaging;

import android.content.SharedPreferences;

import java.util.function.Function;

/** Function to retrieve an int value from SharedPreferences. */
public final class IntPrefGetter implements Function<SharedPreferences, Integer> {
  public final String key;
  public final int defaultValue;

  public IntPrefGetter(String key, int defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  @Override
  public Integer apply(SharedPreferences prefs) {
    // Returns defaultValue when the key is absent.
    return prefs.getInt(key, defaultValue);
  }
}
