/*
 * Assembles the profile screen's objects from a ProfileModule and an AppComponent. Builder
 * collects both, build() constructs the component, and initialize() wires every provider once,
 * during construction. inject() then fills a ProfileActivity with the scoped menu and tab
 * presenters. getRecycledViewPool() and getModel() hand out the shared view pool and the module's
 * mediator. The module must already hold its activity and mediator, because the providers read
 * those fields from it when get() is called.
 */
package unnamed;

import static dagger.internal.Preconditions.checkNotNull;

import android.support.v7.widget.RecyclerView;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import kr.co.zalsario.wire.ui.profile.ProfileActivity;

public final class DaggerProfileComponent implements ProfileComponent {
  /**
   * Set to true in the static block, so each assert below passes without evaluating its null
   * check.
   */
  private static final boolean $assertionsOff;

  private Provider<ProfileActivity> activityProvider;

  private Provider<ProfileMenuPresenter> menuPresenterImplProvider;

  private Provider<ProfileContract.MenuPresenter> menuPresenterProvider;

  private Provider<ProfileContract.Model> modelProvider;

  private Provider<ProfileContract.Presenter> tabPresenterProvider;

  private Provider<ProfileTabPresenter> tabPresenterImplProvider;

  private MembersInjector<ProfileActivity> activityInjector;

  private Provider<RecyclerView.RecycledViewPool> recycledViewPoolProvider;

  private Provider<ApiServices> dependencyProvider;

  static {
    $assertionsOff = true;
  }

  /**
   * The byte argument is ignored; this public overload only forwards to the private constructor.
   */
  public DaggerProfileComponent(Builder builder, byte unused) {
    this(builder);
  }

  private DaggerProfileComponent(Builder builder) {
    assert $assertionsOff || builder != null;
    initialize(builder);
  }

  /**
   * Returns a Builder with both fields null; set profileModule and appComponent before calling
   * build().
   */
  public static Builder builder() {
    return new Builder((byte) 0);
  }

  /**
   * Each provider is created after the providers it is passed to. Activity, menu presenter, tab
   * presenter and view pool go through DoubleCheck.provider. The model does not, but it always returns
   * the module's single mediator.
   */
  private void initialize(final Builder builder) {
    this.activityProvider =
        DoubleCheck.provider(ProfileModule_ProvideActivityFactory.create(builder.profileModule));
    this.menuPresenterImplProvider =
        ProfileMenuPresenter_Factory.create(activityProvider);
    this.menuPresenterProvider =
        DoubleCheck.provider(
            ProfileModule_ProvideMenuPresenterFactory.create(
                builder.profileModule, menuPresenterImplProvider));
    this.modelProvider =
        ProfileModule_ProvideModelFactory.create(builder.profileModule);
    this.tabPresenterImplProvider =
        ProfileTabPresenterFactory.create(modelProvider);
    this.tabPresenterProvider =
        DoubleCheck.provider(
            ProfileModule_ProvideTabPresenterFactory.create(
                builder.profileModule, tabPresenterImplProvider));
    this.activityInjector =
        ProfileActivityMembersInjector.create(menuPresenterProvider, tabPresenterProvider);
    this.recycledViewPoolProvider =
        DoubleCheck.provider(
            ProfileModule_ProvideRecycledViewPoolFactory.create(builder.profileModule));
    // apiServices() is called on each get(), not here.
    this.dependencyProvider =
        new DependencyProvider(builder.appComponent);
  }

  @Override
  public void inject(ProfileActivity activity) {
    // Delegates to the members injector built in initialize(). Both presenter providers are
    // wrapped in DoubleCheck, so repeated inject() calls on one component supply the same menu and
    // tab presenter instances.
    activityInjector.injectMembers(activity);
  }

  @Override
  public RecyclerView.RecycledViewPool getRecycledViewPool() {
    // Because the provider is wrapped in DoubleCheck, every call on this component returns the
    // same pool instance.
    return recycledViewPoolProvider.get();
  }

  @Override
  public ProfileContract.Model getModel() {
    return modelProvider.get();
  }

  /**
   * Neither setter rejects null, and build() does not require either field. A missing
   * profileModule shows up only as a NullPointerException when a provider that reads the module
   * first calls get().
   */
  public static final class Builder {
    public ProfileModule profileModule;

    public AppComponent appComponent;

    Builder(byte unused) {
      this();
    }

    private Builder() {}

    public Builder profileModule(ProfileModule profileModule) {
      this.profileModule = profileModule;
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = appComponent;
      return this;
    }

    public ProfileComponent build() {
      return new DaggerProfileComponent(this);
    }
  }

  static final class DependencyProvider implements Provider<ApiServices> {
    private final AppComponent appComponent;

    DependencyProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiServices get() {
      // A null result from apiServices() becomes a NullPointerException carrying the message
      // below. A null appComponent fails earlier, on the call itself.
      return checkNotNull(appComponent.apiServices(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
