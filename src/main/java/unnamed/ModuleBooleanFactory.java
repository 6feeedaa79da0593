/*
 * Dagger factory that returns the module's isPageTab field, boxed and read again on each get; the
 * null check cannot fail because Boolean.valueOf never yields null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleBooleanFactory implements Factory<Boolean> {
  private static final boolean $assertionsOff = true;

  private final ActivityModule module;

  private ModuleBooleanFactory(ActivityModule module) {
    if (!$assertionsOff && module == null) {
      throw new AssertionError();
    }
    this.module = module;
  }

  @Override
  public Boolean get() {
    return (Boolean) Preconditions.checkNotNull(Boolean.valueOf(module.isPageTab),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Boolean> create(ActivityModule module) {
    return new ModuleBooleanFactory(module);
  }
}
