/*
 * Hands the current authorization value to the native browser profile for JavaScript-initiated
 * downloads, at most once per instance. The constructor subscribes to AuthHttpClient's listeners,
 * so every change arrives in onAuthChanged. refresh replays the holder's current value, which
 * retries after an earlier attempt returned early because native initialization was unfinished or
 * no profile existed.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.init.ChromeBrowserInitializer;
import org.chromium.chrome.browser.profiles.Profile;

/**
 * 다운로드에 필요한 인증 정보를 Chrome에 전달
 */

public final class DownloadAuthSetter implements AuthHttpClient.AuthListener {

  private boolean authSet = false;

  private final AuthHttpClient authHolder;

  public DownloadAuthSetter(AuthHttpClient authHolder) {
    this.authHolder = authHolder;
    this.authHolder.listeners.addObserver(this);
  }

  public final void refresh() {
    onAuthChanged(authHolder.authorization);
  }

  @Override
  public final void onAuthChanged(String authorization) {
    if (TextUtils.isEmpty(authorization) || authSet) {
      return;
    }

    Context appContext = ContextUtils.sApplicationContext;
    ChromeBrowserInitializer initializer = ChromeBrowserInitializer.getInstance(appContext);
    if (initializer.mNativeInitializationComplete == false) {
      return;
    }

    Profile profile = Profile.getLastUsedProfile();
    if (profile == null) {
      return;
    }
    // Set only after every check passes, so early returns leave retries open; once set, later
    // authorization changes are ignored.
    authSet = true;
    profile.nativeSetAuthForJSDownload(profile.mNativeProfileAndroid, authorization, "1.4.6.3");
  }
}
