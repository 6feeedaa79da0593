/*
 * Supplies app-wide objects to the Dagger graph: preferences, an in-memory cache, the auth
 * manager, a feed broadcast receiver, a signed-in flag and a two-letter country code. Most
 * providers are static and singleton-scoped, so each is built once, while the signed-in flag is
 * unscoped and is worked out again on every request. The receiver provider is an instance method
 * because it needs the application held by the module.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;

import dagger.Provides;

import java.util.Locale;

import javax.inject.Named;
import javax.inject.Singleton;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.feed.FeedIntentServiceReceiver;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;

@dagger.Module
public final class AppModule {
    final WireApplication application;
    public AppModule(WireApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    static PreferenceProvider provideSharedPreferences(WireApplication application) {
        return new PreferenceProvider(application);
    }

    @Provides
    @Singleton
    static MemoryCache provideMemoryCache() {
        // The cache size passed here is fixed at 4194304 (4 * 1024 * 1024).
        return new MemoryCache(4194304);
    }

    @Provides
    @Singleton
    @NonNull
    static AuthManager provideAuthManager(WireApplication application) {
        return new AuthManager(application);
    }

    /**
     * True only when a non-empty account user id is stored and Firebase also reports a current
     * user; either one alone gives false.
     */
    @Provides
    @Named("isAuthenticated")
    static boolean provideIsAuthenticated(PreferenceProvider prefs) {
        boolean hasUserId = !TextUtils.isEmpty(prefs.get(AccountPreferences.class).getUserId());
        boolean hasUser = FirebaseAuth.getInstance().getCurrentUser() != null;
        return hasUserId && hasUser;
    }

    @Provides
    @Named("CountryCode")
    @Singleton
    static String provideCountryCode(WireApplication application) {
        // Tries the SIM country first, then the network country, and falls back to the locale's
        // country. A value counts only if it has exactly two characters, and it is upper-cased
        // with Locale.US so the device locale can't change the result, e.g. "kr" becomes "KR".
        String language = null;
        try {
            TelephonyManager tm = (TelephonyManager) application.getSystemService("phone");
            String country = tm.getSimCountryIso();
            // CDMA phones report an unreliable network country, so only ask for it on other phone types.
            if ((country == null || country.length() != 2) && tm.getPhoneType() != 2) {
                country = tm.getNetworkCountryIso();
            }
            if (country != null && country.length() == 2) {
                language = country.toUpperCase(Locale.US);
            }
        } catch (Exception e) {
        }
        // Reached with null when the telephony lookups give no two-letter code or throw; the
        // locale country used instead may itself be empty.
        if (TextUtils.isEmpty(language)) {
            Configuration config = application.getResources().getConfiguration();
            // Configuration.getLocales exists only from API 24, so older versions read the single
            // locale field.
            if (Build.VERSION.SDK_INT >= 24) {
                language = config.getLocales().get(0).getCountry();
            } else {
                language = config.locale.getCountry();
            }
        }
        return language;
    }

    @Provides
    @Singleton
    final FeedIntentServiceReceiver provideFeedReceiver() {
        FeedIntentServiceReceiver feedIntentServiceReceiver = new FeedIntentServiceReceiver();
        // The receiver is registered for the feed action filter as it is created, so the singleton
        // instance is the one that gets the broadcasts.
        ReceiverRegistry.getInstance(this.application).registerReceiver(feedIntentServiceReceiver, FeedIntentServiceReceiver.actionFilter);
        return feedIntentServiceReceiver;
    }
}
