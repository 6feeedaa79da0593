/*
 * Dagger members injector that sets ProfileActivity's menuPresenter and profilePresenter fields
 * from two providers, asking each provider once per injectMembers call. Instances come only from
 * create, since the constructor is private.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

import kr.co.zalsario.wire.ui.profile.ProfileActivity;

public final class ProfileActivityMembersInjector implements MembersInjector<ProfileActivity> {
  private static final boolean assertionsDisabled;

  private final Provider<ProfileContract.MenuPresenter> menuPresenterProvider;

  private final Provider<ProfileContract.Presenter> profilePresenterProvider;

  static {
    // This flag is fixed to true, so the constructor's null checks never run and null providers
    // are stored as passed.
    assertionsDisabled = true;
  }

  private ProfileActivityMembersInjector(Provider<ProfileContract.MenuPresenter> menuPresenterProvider,
                                        Provider<ProfileContract.Presenter> profilePresenterProvider) {
    if (!assertionsDisabled && menuPresenterProvider == null) {
      throw new AssertionError();
    }
    this.menuPresenterProvider = menuPresenterProvider;
    if (!assertionsDisabled && profilePresenterProvider == null) {
      throw new AssertionError();
    }
    this.profilePresenterProvider = profilePresenterProvider;
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    // A null target fails at once with a message, before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each injection gets a new presenter or a shared one depends on the provider passed
    // to create.
    instance.menuPresenter = menuPresenterProvider.get();
    instance.profilePresenter = profilePresenterProvider.get();
  }

  public static MembersInjector<ProfileActivity> create(Provider<ProfileContract.MenuPresenter> menuPresenterProvider,
                                                        Provider<ProfileContract.Presenter> profilePresenterProvider) {
    return new ProfileActivityMembersInjector(menuPresenterProvider, profilePresenterProvider);
  }
}
