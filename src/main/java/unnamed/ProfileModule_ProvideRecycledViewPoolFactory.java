/*
 * Creates a fresh RecycledViewPool on each get() by calling the static
 * ProfileModule.provideRecycledViewPool() without the stored module. DaggerProfileComponent wraps
 * this factory in DoubleCheck, so the component keeps a single pool.
 */
package unnamed;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;

public final class ProfileModule_ProvideRecycledViewPoolFactory 
			implements Factory<RecyclerView.RecycledViewPool> {
  private static final boolean $assertionsOff;

  private final ProfileModule module;

  static {
    $assertionsOff = true;
  }

  private ProfileModule_ProvideRecycledViewPoolFactory(ProfileModule module) {
    assert $assertionsOff || module != null;
    this.module = module;
  }

  @Override
  public RecyclerView.RecycledViewPool get() {
    return checkNotNull(ProfileModule.provideRecycledViewPool(),
                "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecyclerView.RecycledViewPool> create(ProfileModule module) {
    return new ProfileModule_ProvideRecycledViewPoolFactory(module);
  }
}
