package unnamed;

import static dagger.internal.Preconditions.checkNotNull;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The module is stored but not used by get(), since provideMenuPresenter is static. Each get()
 * asks the impl provider again, which builds a new ProfileMenuPresenter. DaggerProfileComponent
 * wraps this factory with DoubleCheck.provider.
 */
public final class ProfileModule_ProvideMenuPresenterFactory 
			implements Factory<ProfileContract.MenuPresenter> {
  private static final boolean $assertionsOff;

  private final ProfileModule module;

  private final Provider<ProfileMenuPresenter> menuPresenterImplProvider;

  static {
    $assertionsOff = true;
  }

  private ProfileModule_ProvideMenuPresenterFactory(
			  ProfileModule module,
			  Provider<ProfileMenuPresenter> menuPresenterImplProvider) {
    assert $assertionsOff || module != null;
    this.module = module;
    assert $assertionsOff || menuPresenterImplProvider != null;
    this.menuPresenterImplProvider = menuPresenterImplProvider;
  }

  @Override
  public ProfileContract.MenuPresenter get() {
    return checkNotNull(
        ProfileModule.provideMenuPresenter(menuPresenterImplProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProfileContract.MenuPresenter> create(
                ProfileModule module,
                Provider<ProfileMenuPresenter> menuPresenterImplProvider) {
    return new ProfileModule_ProvideMenuPresenterFactory(module, menuPresenterImplProvider);
  }
}
