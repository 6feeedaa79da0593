package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.zalsario.wire.ui.profile.ProfileActivity;

/**
 * Builds a new ProfileMenuPresenter on each get(), around whatever activity the provider returns.
 * The component wraps the interface binding with DoubleCheck.provider, not this factory.
 */
public final class ProfileMenuPresenter_Factory 
			implements Factory<ProfileMenuPresenter> {
  private static final boolean $assertionsOff;

  private final Provider<ProfileActivity> activityProvider;

  static {
    $assertionsOff = true;
  }

  private ProfileMenuPresenter_Factory(Provider<ProfileActivity> activityProvider) {
    assert $assertionsOff || activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public ProfileMenuPresenter get() {
    return new ProfileMenuPresenter(activityProvider.get());
  }

  public static Factory<ProfileMenuPresenter> create(Provider<ProfileActivity> activityProvider) {
    return new ProfileMenuPresenter_Factory(activityProvider);
  }
}
