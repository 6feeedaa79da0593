/*
 * Dagger factory returning the module's urlFromIntent field, read afresh on each get; no null
 * check is applied, so the result may be null, as its annotation allows.
 */
package unnamed;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

public final class ModuleStringFactory implements Factory<String> {
  private static final boolean $assertionsOff = true;

  private final ActivityModule module;

  private ModuleStringFactory(ActivityModule module) {
    if (!$assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
  }

  @Override
  @Nullable
  public String get() {
    String produced = module.urlFromIntent;
    return produced;
  }

  public static Factory<String> create(ActivityModule module) {
    return new ModuleStringFactory(module);
  }
}
