/*
 * Consumer that writes one fixed string under one key into whatever SharedPreferences it receives.
 */
package app.messaging;

import android.content.SharedPreferences;

import java.util.function.Consumer;

/** Function to set a String value in SharedPreferences. */
public final class StringPrefSetter implements Consumer<SharedPreferences> {
  public final String key;
  public final String value;

  public StringPrefSetter(String key, String value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public void accept(SharedPreferences prefs) {
    // apply updates memory at once and writes to disk in the background.
    prefs.edit().putString(key, value).apply();
  }
}
