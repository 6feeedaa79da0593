/*
 * Wires the first-run screen's objects for one activity. initialize builds a graph of providers
 * from a FreModule and an AppComponent, and inject and the getters read from that graph. The
 * activity, presenter, navigator binding and fullscreen helper are wrapped in DoubleCheck, so each
 * is built once per component and then reused. The navigator that feeds injection is not wrapped,
 * so every get() on it builds a new FreNavigatorImpl. Auth manager, preferences and Picasso are
 * fetched from the AppComponent on every call. Both builder fields must be set before
 * construction, because initialize reads them only once.
 */
package unnamed;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kr.co.zalsario.wire.ui.fre.FreActivity;

public final class DaggerFreComponent implements FreComponent {
  private Provider<FreActivity> activityProvider;
  private Provider<FreContract.FrePresenter> presenterProvider;
  private Provider<FreNavigatorImpl> navigatorProvider;
  private Provider<FreContract.FreNavigator> navigatorBindingProvider;
  private Provider<FrePresenter> navigatorBindingInjectorProvider;
  private MembersInjector<FreActivity> membersInjector;
  private Provider<AuthManager> authManagerProvider;
  private Provider<Realm> realmProvider;
  private Provider<PreferenceProvider> preferencesProvider;
  private Provider<Picasso> picassoProvider;
  private Provider<FullscreenHelper> fullscreenHelperProvider;
  /**
   * Public entry point that delegates to the private constructor, where initialize builds all
   * providers once.
   */
  public DaggerFreComponent(FreComponentBuilder builder, byte unused) {
    this(builder);
  }
  private DaggerFreComponent(FreComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }
  public static FreComponentBuilder builder() {
    return new FreComponentBuilder();
  }
  /**
   * Assignment order matters: navigatorProvider takes activityProvider and presenterProvider, the
   * binding takes navigatorProvider, and the members injector takes both navigator providers, so
   * each field is set before a later line reads it. A null builder.freModule is caught only by the
   * factories' asserts, and only when assertions are enabled. A null appComponent is stored as is
   * and fails on the first get().
   */
  private void initialize(final FreComponentBuilder builder) {
    this.activityProvider = DoubleCheck.provider(FreActivityFactory.create(builder.freModule));
    this.presenterProvider = DoubleCheck.provider(FrePresenterFactory.create(builder.freModule));
    // Not wrapped in DoubleCheck, so each get() returns a fresh FreNavigatorImpl.
    this.navigatorProvider = FreNavigatorFactory.create(activityProvider, presenterProvider);
    this.navigatorBindingProvider = DoubleCheck.provider(FreNavigatorBindingFactory.create(builder.freModule, navigatorProvider));
    this.navigatorBindingInjectorProvider = FrePresenter_Factory.create(navigatorBindingProvider, presenterProvider);
    this.membersInjector = FreActivityMembersInjector.create(navigatorProvider, navigatorBindingInjectorProvider);
    this.authManagerProvider = new AuthManagerProvider(builder.appComponent);
    this.realmProvider = new RealmProvider(builder.appComponent);
    this.preferencesProvider = new PreferencesProvider(builder.appComponent);
    this.picassoProvider = new PicassoProvider(builder.appComponent);
    this.fullscreenHelperProvider = DoubleCheck.provider(FreFullscreenHelperFactory.create(builder.freModule, activityProvider));
  }
  @Override
  public void inject(FreActivity activity) {    
    membersInjector.injectMembers(activity);
  }
  
  @Override
  public FreContract.FrePresenter getPresenter() {    
    // Returns the module's mediator, the same object on every call.
    return presenterProvider.get();
  }
  
  @Override
  public AuthManager getAuthManager() {    
    return authManagerProvider.get();
  }
  
  @Override
  public PreferenceProvider getPreferences() {    
    return preferencesProvider.get();
  }
  
  @Override
  public Picasso getPicasso() {    
    return picassoProvider.get();
  }
  
  @Override
  public FullscreenHelper getFullscreenHelper() {    
    return fullscreenHelperProvider.get();
  }
  
  /**
   * Holds the two inputs read by initialize. The fields are public and set directly, and builder()
   * creates instances.
   */
  public static final class FreComponentBuilder {
    public AppComponent appComponent;
    public FreModule freModule;
    private FreComponentBuilder(){ }
  }
  
  /**
   * Each get() calls authManager() on the stored AppComponent. Nothing is kept between calls.
   */
  static final class AuthManagerProvider implements Provider<AuthManager> {
    private final AppComponent appComponent;
    
    AuthManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }
    
    @Override
    public AuthManager get() {    
      return Preconditions.checkNotNull(appComponent.authManager(), "Cannot return null from a non-@Nullable component method");
    }
  };
  
  /**
   * Same pattern as AuthManagerProvider, for realm(). checkNotNull throws NullPointerException
   * with the message when the AppComponent returns null.
   */
  static final class RealmProvider implements Provider<Realm> {
    private final AppComponent appComponent;
    
    RealmProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }
    
    @Override
    public Realm get() {    
      return Preconditions.checkNotNull(appComponent.realm(), "Cannot return null from a non-@Nullable component method");
    }
  };
  
  static final class PreferencesProvider implements Provider<PreferenceProvider> {
    private final AppComponent appComponent;
    
    PreferencesProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }
    
    @Override
    public PreferenceProvider get() {    
      return Preconditions.checkNotNull(appComponent.preferences(), "Cannot return null from a non-@Nullable component method");
    }
  };
  
  static final class PicassoProvider implements Provider<Picasso> {
    private final AppComponent appComponent;
    
    PicassoProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }
    
    @Override
    public Picasso get() {    
      return Preconditions.checkNotNull(appComponent.picasso(), "Cannot return null from a non-@Nullable component method");
    }
  };
}
