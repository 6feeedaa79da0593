/*
 * Dagger factory that builds a new ProfileTabPresenter on each get(), asking the provider for the
 * model every time.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileTabPresenterFactory implements Factory<ProfileTabPresenter> {
  private static final boolean assertionsDisabled;

  private final Provider<ProfileContract.Model> modelProvider;

  static {
    // Fixed to true, so the constructor's null check never runs.
    assertionsDisabled = true;
  }

  private ProfileTabPresenterFactory(Provider<ProfileContract.Model> modelProvider) {
    if (!assertionsDisabled && modelProvider == null) {
      throw new AssertionError();
    }
    this.modelProvider = modelProvider;
  }

  @Override
  public ProfileTabPresenter get() {
	  return new ProfileTabPresenter(modelProvider.get());
  }

  public static Factory<ProfileTabPresenter> create(Provider<ProfileContract.Model> modelProvider) {
	  return new ProfileTabPresenterFactory(modelProvider);
  }
}
