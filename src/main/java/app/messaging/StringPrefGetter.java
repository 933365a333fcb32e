/*
 * Wraps a SharedPreferences string lookup as a Function for Optional.map; SimBasedConfig.getString
 * tries it first.
 */
package app.messaging;

import android.content.SharedPreferences;

import java.util.function.Function;

/** Function to retrieve a String value from SharedPreferences. */
public final class StringPrefGetter implements Function<SharedPreferences, String> {
  public final String key;
  public final String defaultValue;

  public StringPrefGetter(String key, String defaultValue) {
    this.key = key;
    this.defaultValue = defaultValue;
  }

  @Override
  public String apply(SharedPreferences prefs) {
    // Returns defaultValue when the key is absent, and throws ClassCastException when the stored
    // value is not a string.
    return prefs.getString(key, defaultValue);
  }
}
