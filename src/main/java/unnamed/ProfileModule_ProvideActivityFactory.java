/*
 * Returns the module's activity on every get() and builds nothing new. If that field is null, it
 * throws a NullPointerException with the message below.
 */
package unnamed;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

import kr.co.zalsario.wire.ui.profile.ProfileActivity;

public final class ProfileModule_ProvideActivityFactory 
			implements Factory<ProfileActivity> {
  private static final boolean $assertionsOff;

  private final ProfileModule module;

  static {
    $assertionsOff = true;
  }

  private ProfileModule_ProvideActivityFactory(ProfileModule module) {
    assert $assertionsOff || module != null;
    this.module = module;
  }

  @Override
  public ProfileActivity get() {
    return checkNotNull(module.activity,
                "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProfileActivity> create(ProfileModule module) {
    return new ProfileModule_ProvideActivityFactory(module);
  }
}
