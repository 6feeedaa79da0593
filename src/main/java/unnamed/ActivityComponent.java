/*
 * Dagger component for one activity scope: it injects an AsyncInitializationActivity and exposes
 * that scope's bindings, including a nullable own profile and two named boolean flags.
 */
package unnamed;

import android.support.annotation.Nullable;

import dagger.Component;

import javax.inject.Named;

import kr.co.zalsario.wire.injection.scopes.ActivityScope;
import kr.co.zalsario.wire.model.Profile;

import org.chromium.chrome.browser.init.AsyncInitializationActivity;

@Component
@ActivityScope
public interface ActivityComponent {
    void inject(AsyncInitializationActivity page);

    Realm getRealm();

    SiteRegistry getSiteRegistry();

    /**
     * May be null, so callers must check before use.
     */
    @Named("ProfileOwn")
    @Nullable
    Profile getProfileOwn();

    ApiServices getApiServices();

    AsyncInitializationActivity getActivity();

    DownloadAuthSetter getDownloadAuthSetter();

    @Named("isAuthenticated")
    boolean isAuthenticated();

    @Named("ChromeActivityIsPage")
    boolean isChromeActivityPage();

    PreferenceProvider getPreferences();


}
