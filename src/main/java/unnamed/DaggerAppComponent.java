/*
 * Builds and holds the application's object graph. initialize creates one provider per dependency
 * from the builder's AppModule and wraps most of them in DoubleCheck, so each builds its object
 * once and then returns that same object; every AppComponent getter just calls its provider's
 * get(). Providers take other providers rather than built objects, so the HTTP client, Gson and
 * MemoryCache resolve only when first needed and are shared by everything built on them. The
 * database handle and the own profile are left unscoped, so each call yields a fresh result.
 * Construction goes through builder(), then setting appModule, then the public constructor.
 */
package unnamed;

import com.google.gson.ExclusionStrategy;
import com.squareup.picasso.Picasso;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.feed.FeedIntentServiceReceiver;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.AppLink;
import kr.co.zalsario.wire.model.AppLinkAndroid;
import kr.co.zalsario.wire.model.AppLinkApple;
import kr.co.zalsario.wire.model.Block;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.model.WebSite;

/**
 * Component wiring for the whole application, written in the style of DaggerFreComponent. Every
 * provider is built once in initialize, and the getters only delegate to them. Singletons are
 * created on their first get(), so nothing is built before WireApplication holds this component.
 */
public final class DaggerAppComponent implements AppComponent {
    private Provider<WireApplication> applicationProvider;
    private Provider<PreferenceProvider> preferencesProvider;
    private Provider<MemoryCache> memoryCacheProvider;
    private Provider<AuthManager> authManagerProvider;
    private Provider<Boolean> isAuthenticatedProvider;
    private Provider<String> countryCodeProvider;
    private Provider<FeedIntentServiceReceiver> feedReceiverProvider;
    private Provider<Realm> realmProvider;
    private Provider<GsonWrapper> gsonProvider;
    private Provider<SiteRegistry> siteRegistryProvider;
    private Provider<ClientConfig> clientConfigProvider;
    private Provider<AuthHttpClient> httpClientProvider;
    private Provider<ApiServices> apiServicesProvider;
    private Provider<DownloadAuthSetter> downloadAuthProvider;
    private Provider<Picasso> picassoProvider;
    private Provider<ZendeskConfig> zendeskProvider;
    private Provider<Profile> ownProfileProvider;

    /**
     * The byte parameter is ignored. It only gives this public constructor a different signature
     * from the private one it forwards to.
     */
    public DaggerAppComponent(AppComponentBuilder builder, byte unused) {
        // Forwards straight to the private constructor, which builds every provider.
        this(builder);
    }

    private DaggerAppComponent(AppComponentBuilder builder) {
        // This assert runs only with assertions enabled; otherwise a null builder fails in
        // initialize on its first read of builder.appModule.
        assert builder != null;
        initialize(builder);
    }

    /**
     * Returns an empty builder whose appModule must be filled in before it is handed to the public
     * constructor.
     */
    public static AppComponentBuilder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Order matters: each provider may only take providers assigned above it.
     */
    private void initialize(final AppComponentBuilder builder) {
        // Assigned first because most providers below are built from it.
        this.applicationProvider = AppModuleApplicationFactory.create(builder.appModule);
        // DoubleCheck.provider remembers the first object its delegate returns and hands that same
        // object back on every later get(), locking so that concurrent first calls still get one
        // object; the preferences are therefore built once per component.
        this.preferencesProvider = DoubleCheck.provider(new PreferencesProvider(applicationProvider));
        // Takes no other provider, so its place in the order is free.
        this.memoryCacheProvider = DoubleCheck.provider(new MemoryCacheProvider());
        // Built lazily: AppModule.provideAuthManager runs only on the first authManager() call.
        this.authManagerProvider = DoubleCheck.provider(new AuthManagerProvider(applicationProvider));
        // Unlike its neighbours, this is not wrapped in DoubleCheck; it reads builder.appModule,
        // so that field must already be set.
        this.isAuthenticatedProvider = AppModuleAuthFactory.create(builder.appModule, preferencesProvider);
        this.countryCodeProvider = DoubleCheck.provider(new CountryCodeProvider(applicationProvider));
        // This provider holds the module itself rather than another provider.
        this.feedReceiverProvider = DoubleCheck.provider(new FeedReceiverProvider(builder.appModule));
        // Unscoped: every caller closes the handle it gets.
        this.realmProvider = new RealmProvider();
        // Gson comes before the site registry and the API services, which both take it.
        this.gsonProvider = DoubleCheck.provider(new GsonProvider());
        this.siteRegistryProvider = DoubleCheck.provider(new SiteRegistryProvider(applicationProvider, gsonProvider));
        this.clientConfigProvider = DoubleCheck.provider(new ClientConfigProvider());
        // The order is config, client, then API services and download auth: the last two take the
        // same memoized client, so they share one AuthHttpClient.
        this.httpClientProvider = DoubleCheck.provider(new HttpClientProvider(clientConfigProvider));
        this.apiServicesProvider = DoubleCheck.provider(new ApiServicesProvider(httpClientProvider, gsonProvider));
        this.downloadAuthProvider = DoubleCheck.provider(new DownloadAuthProvider(httpClientProvider));
        // Needs memoryCacheProvider, assigned above, so Picasso and memoryCache() share one
        // MemoryCache.
        this.picassoProvider = DoubleCheck.provider(new PicassoProvider(applicationProvider, memoryCacheProvider));
        this.zendeskProvider = DoubleCheck.provider(new ZendeskProvider(applicationProvider));
        // Unscoped: the stored profile changes with every sync.
        this.ownProfileProvider = new OwnProfileProvider(preferencesProvider, realmProvider);
    }

    @Override
    public WireApplication application() {
        return applicationProvider.get();
    }

    @Override
    public Realm realm() {
        // Each call opens a separate Realm handle that the caller must close.
        return realmProvider.get();
    }

    @Override
    public GsonWrapper gson() {
        return gsonProvider.get();
    }

    @Override
    public AuthManager authManager() {
        return authManagerProvider.get();
    }

    @Override
    public MemoryCache memoryCache() {
        return memoryCacheProvider.get();
    }

    @Override
    public PreferenceProvider preferences() {
        return preferencesProvider.get();
    }

    @Override
    public SiteRegistry siteRegistry() {
        return siteRegistryProvider.get();
    }

    @Override
    public ApiServices apiServices() {
        return apiServicesProvider.get();
    }

    @Override
    public DownloadAuthSetter downloadAuthSetter() {
        return downloadAuthProvider.get();
    }

    @Override
    public FeedIntentServiceReceiver feedReceiver() {
        return feedReceiverProvider.get();
    }

    @Override
    public Picasso picasso() {
        return picassoProvider.get();
    }

    @Override
    public ZendeskConfig zendeskConfig() {
        return zendeskProvider.get();
    }

    @Override
    public String countryCode() {
        // Memoized, so the country code is worked out once per component and then reused.
        return countryCodeProvider.get();
    }

    @Override
    public boolean isAuthenticated() {
        // Unboxes the Boolean from isAuthenticatedProvider, which initialize does not wrap in
        // DoubleCheck.
        return isAuthenticatedProvider.get();
    }

    @Override
    public Profile ownProfile() {
        // May return null; see OwnProfileProvider.
        return ownProfileProvider.get();
    }

    /**
     * The module must be set before the builder reaches the constructor.
     */
    public static final class AppComponentBuilder {
        /**
         * Only initialize reads it, so it must be set before the component's constructor runs.
         */
        public AppModule appModule;

        /**
         * Private, so builder() is the only way to get one.
         */
        private AppComponentBuilder() {
        }
    }

    /**
     * Each provider class below builds one dependency from the providers or module handed to its
     * constructor; initialize decides which of them are memoized.
     */
    static final class PreferencesProvider implements Provider<PreferenceProvider> {
        private final Provider<WireApplication> applicationProvider;

        PreferencesProvider(Provider<WireApplication> applicationProvider) {
            this.applicationProvider = applicationProvider;
        }

        @Override
        public PreferenceProvider get() {
            // Calls the static AppModule method with the application; a null result throws
            // NullPointerException with this message.
            return Preconditions.checkNotNull(AppModule.provideSharedPreferences(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
        }
    }

    static final class MemoryCacheProvider implements Provider<MemoryCache> {
        @Override
        public MemoryCache get() {
            return Preconditions.checkNotNull(AppModule.provideMemoryCache(), "Cannot return null from a non-@Nullable @Provides method");
        }
    }

    static final class AuthManagerProvider implements Provider<AuthManager> {
        private final Provider<WireApplication> applicationProvider;

        AuthManagerProvider(Provider<WireApplication> applicationProvider) {
            this.applicationProvider = applicationProvider;
        }

        @Override
        public AuthManager get() {
            return Preconditions.checkNotNull(AppModule.provideAuthManager(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
        }
    }

    static final class CountryCodeProvider implements Provider<String> {
        private final Provider<WireApplication> applicationProvider;

        CountryCodeProvider(Provider<WireApplication> applicationProvider) {
            this.applicationProvider = applicationProvider;
        }

        @Override
        public String get() {
            // A null country code from AppModule throws here, before DoubleCheck could store it.
            return Preconditions.checkNotNull(AppModule.provideCountryCode(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
        }
    }

    static final class FeedReceiverProvider implements Provider<FeedIntentServiceReceiver> {
        private final AppModule module;

        FeedReceiverProvider(AppModule module) {
            this.module = module;
        }

        @Override
        public FeedIntentServiceReceiver get() {
            // Unlike the others, this calls an instance method on the module passed in.
            return Preconditions.checkNotNull(module.provideFeedReceiver(), "Cannot return null from a non-@Nullable @Provides method");
        }
    }

    /**
     * A new handle on the app's database on every get().
     */
    static final class RealmProvider implements Provider<Realm> {
        @Override
        public Realm get() {
            // Realm counts open handles per thread, and each handle from getDefaultInstance needs
            // its own close().
            return Realm.getDefaultInstance();
        }
    }

    /**
     * Gson for the REST services, the JavaScript bridge and the site list: the models' own
     * serializers write the JSON the server reads, and dates travel as ISO-8601.
     */
    static final class GsonProvider implements Provider<GsonWrapper> {
        /**
         * Builds a fresh GsonWrapper on each call; the DoubleCheck around this provider keeps only
         * the first one.
         */
        @Override
        public GsonWrapper get() {
            // Both strategies are empty anonymous subclasses, so they behave as
            // BaseExclusionStrategy; they are still two separate objects, one for writing and one
            // for reading.
            ExclusionStrategy serializeStrategy = new BaseExclusionStrategy() {
            };
            ExclusionStrategy deserializeStrategy = new BaseExclusionStrategy() {
            };
            Map<Type, Object> typeAdapters = new HashMap<>();
            // The map keys are the model classes; WebSite is the only entry registered with a
            // Deserializer rather than a Serializer.
            typeAdapters.put(Date.class, new Iso8601DateAdapter());
            typeAdapters.put(Page.class, new Page.Serializer());
            typeAdapters.put(Feed.class, new Feed.Serializer());
            typeAdapters.put(Profile.class, new Profile.Serializer());
            typeAdapters.put(Tag.class, new Tag.Serializer());
            typeAdapters.put(Block.class, new Block.Serializer());
            typeAdapters.put(AppLink.class, new AppLink.Serializer());
            typeAdapters.put(AppLinkAndroid.class, new AppLinkAndroid.Serializer());
            typeAdapters.put(AppLinkApple.class, new AppLinkApple.Serializer());
            typeAdapters.put(WebSite.class, new WebSite.Deserializer());
            return new GsonWrapper(serializeStrategy, deserializeStrategy, typeAdapters);
        }
    }

    static final class SiteRegistryProvider implements Provider<SiteRegistry> {
        private final Provider<WireApplication> applicationProvider;
        private final Provider<GsonWrapper> gsonProvider;

        SiteRegistryProvider(Provider<WireApplication> applicationProvider, Provider<GsonWrapper> gsonProvider) {
            this.applicationProvider = applicationProvider;
            this.gsonProvider = gsonProvider;
        }

        @Override
        public SiteRegistry get() {
            // The file name sites.json is passed as is; because the provider is memoized, one
            // registry is built per component.
            return new SiteRegistry(applicationProvider.get(), gsonProvider.get(), "sites.json");
        }
    }

    static final class ClientConfigProvider implements Provider<ClientConfig> {
        @Override
        public ClientConfig get() {
            return new ClientConfig(TimeUnit.SECONDS, null);
        }
    }

    static final class HttpClientProvider implements Provider<AuthHttpClient> {
        private final Provider<ClientConfig> configProvider;

        HttpClientProvider(Provider<ClientConfig> configProvider) {
            this.configProvider = configProvider;
        }

        @Override
        public AuthHttpClient get() {
            // Built from the single memoized ClientConfig.
            return new AuthHttpClient(configProvider.get());
        }
    }

    static final class ApiServicesProvider implements Provider<ApiServices> {
        private final Provider<AuthHttpClient> httpClientProvider;
        private final Provider<GsonWrapper> gsonProvider;

        ApiServicesProvider(Provider<AuthHttpClient> httpClientProvider, Provider<GsonWrapper> gsonProvider) {
            this.httpClientProvider = httpClientProvider;
            this.gsonProvider = gsonProvider;
        }

        @Override
        public ApiServices get() {
            // Receives the shared client and Gson, giving one ApiServices per component.
            return new ApiServices(httpClientProvider.get(), gsonProvider.get());
        }
    }

    static final class DownloadAuthProvider implements Provider<DownloadAuthSetter> {
        private final Provider<AuthHttpClient> httpClientProvider;

        DownloadAuthProvider(Provider<AuthHttpClient> httpClientProvider) {
            this.httpClientProvider = httpClientProvider;
        }

        @Override
        public DownloadAuthSetter get() {
            // Wraps the same client that ApiServices uses.
            return new DownloadAuthSetter(httpClientProvider.get());
        }
    }

    /**
     * Picasso keeps its decoded images in the application's MemoryCache.
     */
    static final class PicassoProvider implements Provider<Picasso> {
        private final Provider<WireApplication> applicationProvider;
        private final Provider<MemoryCache> memoryCacheProvider;

        PicassoProvider(Provider<WireApplication> applicationProvider, Provider<MemoryCache> memoryCacheProvider) {
            this.applicationProvider = applicationProvider;
            this.memoryCacheProvider = memoryCacheProvider;
        }

        @Override
        public Picasso get() {
            // The memoryCache call hands Picasso the cache field of the shared MemoryCache, so the
            // images it keeps live in the same object that memoryCache() returns.
            return new Picasso.Builder(applicationProvider.get())
                    .memoryCache(memoryCacheProvider.get().cache)
                    .build();
        }
    }

    static final class ZendeskProvider implements Provider<ZendeskConfig> {
        private final Provider<WireApplication> applicationProvider;

        ZendeskProvider(Provider<WireApplication> applicationProvider) {
            this.applicationProvider = applicationProvider;
        }

        @Override
        public ZendeskConfig get() {
            // init is skipped when the config is already initialized, including when code outside
            // this component set it up.
            ZendeskConfig config = ZendeskConfig.INSTANCE;
            if (!config.isInitialized()) {
                config.init(applicationProvider.get());
            }
            // Returns INSTANCE itself, so every holder shares one config.
            return config;
        }
    }

    /**
     * The signed-in user's profile as stored in the database, detached from it, or null before the
     * first-run flow has stored one.
     */
    static final class OwnProfileProvider implements Provider<Profile> {
        private final Provider<PreferenceProvider> preferencesProvider;
        private final Provider<Realm> realmProvider;

        OwnProfileProvider(Provider<PreferenceProvider> preferencesProvider, Provider<Realm> realmProvider) {
            this.preferencesProvider = preferencesProvider;
            this.realmProvider = realmProvider;
        }

        @Override
        public Profile get() {
            // Reads the stored user id on every call, so a different signed-in user is picked up
            // without rebuilding the component.
            String userId = preferencesProvider.get().get(AccountPreferences.class).getUserId();
            // A fresh handle from the unscoped realm provider, which this method owns and closes.
            Realm realm = realmProvider.get();
            try {
                Profile profile = Profile.findByObjectId(realm, userId);
                // copyFromRealm returns an unmanaged copy that stays readable after the close
                // below; the managed object itself would be tied to a closed Realm.
                return profile != null ? realm.copyFromRealm(profile) : null;
            } finally {
                // Runs on both the normal return and any exception from the lookup, so the handle
                // is never left open.
                realm.close();
            }
        }
    }
}
