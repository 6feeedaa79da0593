/*
 * Returns the module's mediator as the model on every get(), so each call yields the same
 * instance. A null mediator becomes a NullPointerException with the message below.
 */
package unnamed;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

public final class ProfileModule_ProvideModelFactory 
			implements Factory<ProfileContract.Model> {
  private static final boolean $assertionsOff;

  private final ProfileModule module;

  static {
    $assertionsOff = true;
  }

  private ProfileModule_ProvideModelFactory(ProfileModule module) {
    assert $assertionsOff || module != null;
    this.module = module;
  }

  @Override
  public ProfileContract.Model get() {
    return checkNotNull(module.mediator,
                "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProfileContract.Model> create(ProfileModule module) {
    return new ProfileModule_ProvideModelFactory(module);
  }
}
