/*
 * Hands out one PreferenceHelper per known class, each built on the SharedPreferences file named
 * for that class. get maps the class to its file name and rejects unknown classes. getOrCreate
 * builds the helper on first use through the class's public one-argument SharedPreferences
 * constructor and caches it by name. For example, get(AccountPreferences.class) opens the Account
 * file once and returns the same helper on later calls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.preferences.PreferenceHelper;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;

public final class PreferenceProvider {

  private static final Map<Class, String> preferenceNames;

  static {
    preferenceNames = new ConcurrentHashMap<>();
    preferenceNames.put(AccountPreferences.class, "Account");
    preferenceNames.put(SettingsPreferences.class, "Settings");
  }

  private final Context context;
  /**
   * The lock is static, so creation is serialized across every provider instance even though each
   * has its own cache.
   */
  private static final Object lock = new Object();
  private final Map<String, PreferenceHelper> helpers;

  public PreferenceProvider(Context context) {
    this.helpers = new ConcurrentHashMap<>();
    this.context = context.getApplicationContext();
  }

  @NonNull
  private <T extends PreferenceHelper> T getOrCreate(String name, Class<T> clazz) {
    synchronized (lock) {
      T result = null;

      if (!helpers.containsKey(name)) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = context.getSharedPreferences(name, 0);
        try {
          Constructor<T> constructor = clazz.getConstructor(SharedPreferences.class);
          helpers.put(name, constructor.newInstance(prefs));
        } catch (Exception e) {

        }
      }
      // If reflection failed, nothing was stored under this name, so the result is null.
      result = (T) helpers.get(name);

      return result;
    }
  }

  public final <T extends PreferenceHelper> T get(Class<T> clazz)
      throws IllegalArgumentException {
    if (!preferenceNames.containsKey(clazz)) {
      throw new IllegalArgumentException("Unknown wrapper for `PreferenceHelper`");
    }

    return getOrCreate(preferenceNames.get(clazz), clazz);
  }
}
