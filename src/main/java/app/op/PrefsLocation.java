/*
 * Pairs a preferences name with the SharedPreferences instance opened for it; neither field can
 * change after construction.
 */
package app.op;

import android.content.SharedPreferences;

public final class PrefsLocation {
  public final String prefsName;
  public final SharedPreferences preferences;

  public PrefsLocation(String prefsName, SharedPreferences preferences) {
    this.prefsName = prefsName;
    this.preferences = preferences;
  }
}
