/*
 * Builds the per-activity dependency graph from a Builder holding a parent AppComponent and an
 * ActivityModule, then answers each getter through the matching provider. initialize wires every
 * provider once at construction. The activity and the page-tab flag go through DoubleCheck, so
 * each is produced once and cached, while the AppComponent-backed providers call the parent again
 * on every get. The Builder's fields must be filled before the constructor runs, because
 * initialize reads them only then.
 */
package unnamed;

import android.support.annotation.Nullable;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kr.co.zalsario.wire.model.Profile;

import org.chromium.chrome.browser.init.AsyncInitializationActivity;
import org.chromium.chrome.browser.init.AsyncInitializationActivity_MembersInjector;

public final class ActivityComponentImpl implements ActivityComponent {
  /**
   * Fixed at true, so the builder null check in the private constructor never runs; a null builder
   * instead fails with a NullPointerException when initialize reads its fields.
   */
  private static final boolean $assertionsOff = true;

  private Provider<AsyncInitializationActivity> activityProvider;

  private Provider<String> appModuleProvider;

  private Provider<Profile> profileProvider;

  private Provider<Realm> databaseProvider;

  private Provider<Boolean> wiredProvider;

  private Provider<ApiServices> apiServicesProvider;

  private Provider<DownloadAuthSetter> downloadAuthSetterProvider;

  private Provider<SiteRegistry> siteRegistryProvider;

  private Provider<PreferenceProvider> preferencesProvider;

  private Provider<Boolean> clearedProvider;

  private MembersInjector<AsyncInitializationActivity> membersInjector;

  /**
   * The byte argument is not read; construction always goes through the private constructor with
   * the builder alone.
   */
  public ActivityComponentImpl(Builder builder, byte marker) {
    this(builder);
  }

  private ActivityComponentImpl(Builder builder) {
    if (!$assertionsOff && builder == null) {
      throw new AssertionError();
    }
    initialize(builder);
  }

  /**
   * Returns an empty Builder; the caller sets its public fields directly before passing it to the
   * public constructor.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each anonymous provider copies builder.dependencies into its own field when it is created
   * here, so reassigning the builder's field after construction does not change what the component
   * uses.
   */
  private void initialize(final Builder builder) {

    // The injector receives the shared BottomBarControllerFactory, whose get builds a new
    // controller each time it is called.
    this.membersInjector =
        AsyncInitializationActivity_MembersInjector.create(BottomBarControllerFactory.create());

    this.activityProvider =
        DoubleCheck.provider(ActivityModuleFactory.create(builder.appModule));

    this.appModuleProvider = ModuleStringFactory.create(builder.appModule);

    // Unlike the other parent-backed providers, this one skips the null check, so a missing
    // profile comes back as null.
    this.profileProvider = new Provider<Profile>() {
      private final AppComponent deps = builder.dependencies;

      @Override
      @Nullable
      public Profile get() {
        Profile provided = deps.ownProfile();
        return provided;
      }
    };

    this.databaseProvider = new Provider<Realm>() {
      private final AppComponent deps = builder.dependencies;

      @Override
      public Realm get() {
        // checkNotNull throws a NullPointerException with this message when the parent returns
        // null, instead of letting null reach callers.
        Realm provided = (Realm) Preconditions.checkNotNull(deps.realm(),
            "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.wiredProvider = new Provider<Boolean>() {
      private final AppComponent deps = builder.dependencies;

      @Override
      public Boolean get() {
        // Boolean.valueOf never returns null, so this check cannot fail; the parent's primitive
        // result is boxed on every get.
        Boolean provided = (Boolean) Preconditions.checkNotNull(
            Boolean.valueOf(deps.isAuthenticated()),
            "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.apiServicesProvider = new Provider<ApiServices>() {
      private final AppComponent deps = builder.dependencies;

      @Override
      public ApiServices get() {
        ApiServices provided = (ApiServices) Preconditions.checkNotNull(deps.apiServices(),
            "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.downloadAuthSetterProvider = new Provider<DownloadAuthSetter>() {
      private final AppComponent deps = builder.dependencies;

      @Override
      public DownloadAuthSetter get() {
        DownloadAuthSetter provided = (DownloadAuthSetter) Preconditions.checkNotNull(
            deps.downloadAuthSetter(), "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.siteRegistryProvider = new Provider<SiteRegistry>() {
      private final AppComponent deps = builder.dependencies;

      @Override
      public SiteRegistry get() {
        SiteRegistry provided = (SiteRegistry) Preconditions.checkNotNull(deps.siteRegistry(),
            "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.preferencesProvider = new Provider<PreferenceProvider>() {
      private final AppComponent deps = builder.dependencies;

      @Override
      public PreferenceProvider get() {
        PreferenceProvider provided = (PreferenceProvider) Preconditions.checkNotNull(
            deps.preferences(), "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    // Cached: the module's isPageTab value is read on the first get, and later changes to that
    // field are not seen through this component.
    this.clearedProvider =
        DoubleCheck.provider(ModuleBooleanFactory.create(builder.appModule));
  }

  @Override
  public void inject(AsyncInitializationActivity activity) {
    membersInjector.injectMembers(activity);
  }

  @Override
  public AsyncInitializationActivity getActivity() {
    return activityProvider.get();
  }

  @Override
  public Realm getRealm() {
    return databaseProvider.get();
  }

  @Override
  public ApiServices getApiServices() {
    return apiServicesProvider.get();
  }

  @Override
  public DownloadAuthSetter getDownloadAuthSetter() {
    return downloadAuthSetterProvider.get();
  }

  @Override
  public SiteRegistry getSiteRegistry() {
    return siteRegistryProvider.get();
  }

  @Override
  public PreferenceProvider getPreferences() {
    return preferencesProvider.get();
  }

  @Override
  public boolean isAuthenticated() {
    return wiredProvider.get();
  }

  @Override
  public Profile getProfileOwn() {
    return profileProvider.get();
  }

  @Override
  public boolean isChromeActivityPage() {
    return clearedProvider.get();
  }

  public static final class Builder {
    public AppComponent dependencies;

    public ActivityModule appModule;

    private Builder() {
    }
  }
}
