/*
 * Builds the per-tab dependency graph from a TabModule and a parent ActivityComponent supplied
 * through the Builder. The tab, the content store, the JavaScript bridge object and the page
 * controller are wrapped in DoubleCheck, so each is made once per component and shared. The bridge
 * is built from the activity and the content store, and the controller from the tab and that
 * bridge. injectTab passes the controller provider to the Tab's members injector. Services from
 * the parent are fetched again on every get, as are meta and the two tab flags.
 */
package unnamed;

import android.support.annotation.Nullable;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kr.co.zalsario.wire.components.js_interface.ZalsarioInterface;
import kr.co.zalsario.wire.model.Meta;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;

import org.chromium.chrome.browser.init.AsyncInitializationActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.Tab_MembersInjector;
import org.chromium.content_public.browser.NavigationEntry;

public final class TabComponentImpl implements TabComponent {
  /**
   * Fixed at true, so the builder null check in the private constructor never runs.
   */
  private static final boolean $assertionsOff = true;

  private Provider<Tab> tabProvider;

  private Provider<AsyncInitializationActivity> activityProvider;

  private Provider<ContentStore> contextProvider;

  private Provider<ZalsarioInterface> jsInterfaceProvider;

  private Provider<TabPageController> controllerProvider;

  private MembersInjector<Tab> tabInjector;

  private Provider<Realm> databaseProvider;

  private Provider<ApiServices> apiServicesProvider;

  private Provider<DownloadAuthSetter> downloadAuthSetterProvider;

  private Provider<SiteRegistry> siteRegistryProvider;

  private Provider<Profile> profileProvider;

  private Provider<Page> pageProvider;

  private Provider<NavigationEntry> navigationProvider;

  private Provider<Meta> metaProvider;

  private Provider<Boolean> wiredProvider;

  private Provider<Boolean> clearWiredProvider;

  /**
   * The byte argument is not read; only the builder is forwarded.
   */
  public TabComponentImpl(Builder builder, byte marker) {
    this(builder);
  }

  private TabComponentImpl(Builder builder) {
    if (!$assertionsOff && builder == null) {
      throw new AssertionError();
    }
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory receives provider fields assigned earlier. The activity and
   * content store must exist before the bridge, the tab and bridge before the controller, the
   * controller before the injector and page provider, and navigation before meta. Moving a line up
   * would pass a null provider.
   */
  private void initialize(final Builder builder) {

    this.tabProvider = DoubleCheck.provider(TabModuleTabFactory.create(builder.tabModule));

    // Not cached here; it calls the parent's getActivity each time and throws a
    // NullPointerException if that returns null.
    this.activityProvider = new Provider<AsyncInitializationActivity>() {
      private final ActivityComponent component = builder.parent;

      @Override
      public AsyncInitializationActivity get() {
        AsyncInitializationActivity provided = (AsyncInitializationActivity)
            Preconditions.checkNotNull(component.getActivity(),
                "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.contextProvider = DoubleCheck.provider(TabModuleCallbacksFactory.create(
        builder.tabModule));

    // Caching keeps one bridge instance, so the controller and any other consumer of this provider
    // share it.
    this.jsInterfaceProvider = DoubleCheck.provider(TabModuleInterfaceFactory.create(
        builder.tabModule, activityProvider, contextProvider));

    // Constructing a TabPageController registers the bridge on the tab's content view and creates
    // a Handler, so caching limits that to once per component.
    this.controllerProvider =
        DoubleCheck.provider(TabModuleComponentFactory.create(
            builder.tabModule, tabProvider, jsInterfaceProvider));

    this.tabInjector = Tab_MembersInjector.create(controllerProvider);

    this.databaseProvider = new Provider<Realm>() {
      private final ActivityComponent component = builder.parent;

      @Override
      public Realm get() {
        Realm provided = (Realm) Preconditions.checkNotNull(component.getRealm(),
            "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.apiServicesProvider = new Provider<ApiServices>() {
      private final ActivityComponent component = builder.parent;

      @Override
      public ApiServices get() {
        ApiServices provided = (ApiServices) Preconditions.checkNotNull(
            component.getApiServices(),
            "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.downloadAuthSetterProvider = new Provider<DownloadAuthSetter>() {
      private final ActivityComponent component = builder.parent;

      @Override
      public DownloadAuthSetter get() {
        DownloadAuthSetter provided = (DownloadAuthSetter) Preconditions.checkNotNull(
            component.getDownloadAuthSetter(),
            "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.siteRegistryProvider = new Provider<SiteRegistry>() {
      private final ActivityComponent component = builder.parent;

      @Override
      public SiteRegistry get() {
        SiteRegistry provided = (SiteRegistry) Preconditions.checkNotNull(
            component.getSiteRegistry(),
            "Cannot return null from a non-@Nullable component method");
        return provided;
      }
    };

    this.profileProvider = new Provider<Profile>() {
      private final ActivityComponent component = builder.parent;

      @Override
      @Nullable
      public Profile get() {
        // Like the activity-level profile provider, this returns whatever the parent gives, null
        // included.
        Profile provided = component.getProfileOwn();
        return provided;
      }
    };

    this.pageProvider =
        TabModulePageFactory.create(builder.tabModule, controllerProvider);

    this.navigationProvider = TabModuleEntryFactory.create(builder.tabModule);

    // Not cached, so each getMeta call runs the meta factory anew; it is built over the navigation
    // provider assigned just above.
    this.metaProvider = TabModuleMetaFactory.create(
        builder.tabModule, navigationProvider);

    this.wiredProvider = TabModuleWiredFactory.create(builder.tabModule);

    this.clearWiredProvider = TabModuleResetFactory.create(builder.tabModule);
  }

  @Override
  public void injectTab(Tab tab) {
    tabInjector.injectMembers(tab);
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
  public Meta getMeta() {
    return metaProvider.get();
  }

  @Override
  public boolean isWired() {
    return wiredProvider.get();
  }

  @Override
  public boolean isClearWired() {
    return clearWiredProvider.get();
  }

  /**
   * Both fields must be set before construction, since initialize reads them once there.
   */
  public static final class Builder {
    public ActivityComponent parent;

    public TabModule tabModule;

    private Builder() {
    }
  }
}
