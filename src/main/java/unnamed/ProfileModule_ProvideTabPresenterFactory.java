package unnamed;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The module is stored but not used by get(), since provideTabPresenter is static. Each get() asks
 * the impl provider again, which builds a new ProfileTabPresenter. DaggerProfileComponent wraps
 * this factory with DoubleCheck.provider.
 */
public final class ProfileModule_ProvideTabPresenterFactory 
			implements Factory<ProfileContract.Presenter> {
  private static final boolean $assertionsOff;

  private final ProfileModule module;

  private final Provider<ProfileTabPresenter> tabPresenterImplProvider;

  static {
    $assertionsOff = true;
  }

  private ProfileModule_ProvideTabPresenterFactory(
		  ProfileModule module,
		  Provider<ProfileTabPresenter> tabPresenterImplProvider) {
    assert $assertionsOff || module != null;
    this.module = module;
    assert $assertionsOff || tabPresenterImplProvider != null;
    this.tabPresenterImplProvider = tabPresenterImplProvider;
  }

  @Override
  public ProfileContract.Presenter get() {
    return checkNotNull(
        ProfileModule.provideTabPresenter(tabPresenterImplProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProfileContract.Presenter> create(
                ProfileModule module,
                Provider<ProfileTabPresenter> tabPresenterImplProvider) {
    return new ProfileModule_ProvideTabPresenterFactory(module, tabPresenterImplProvider);
  }
}
