/*
 * Declares the singleton-scoped Dagger component that hands out app-wide objects: storage, JSON,
 * auth, caches, network services, image loading and support settings, plus three named values.
 * Callers read each object by calling its accessor on the built component.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.feed.FeedIntentServiceReceiver;
import kr.co.zalsario.wire.model.Profile;

@Singleton
@Component
public interface AppComponent {
    WireApplication application();

    Realm realm();

    GsonWrapper gson();

    AuthManager authManager();

    MemoryCache memoryCache();

    PreferenceProvider preferences();

    SiteRegistry siteRegistry();

    ApiServices apiServices();

    DownloadAuthSetter downloadAuthSetter();

    FeedIntentServiceReceiver feedReceiver();

    Picasso picasso();

    ZendeskConfig zendeskConfig();

    @Named("CountryCode")
    String countryCode();

    @Named("isAuthenticated")
    boolean isAuthenticated();

    @Named("ProfileOwn")
    @Nullable
    Profile ownProfile();
}
