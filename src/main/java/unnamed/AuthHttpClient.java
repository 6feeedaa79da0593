/*
 * Wraps an OkHttp client whose interceptor adds fixed headers, a per-request timestamp and, when
 * available, an Authorization value built from stored account data to every request.
 * refreshAuthorization recomputes that value and reports it to registered listeners. The
 * interceptor reads the field at send time, so a refresh changes every later request without
 * rebuilding the client.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Locale;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.chromium.base.ObserverList;

public final class AuthHttpClient {

    public final ObserverList<AuthListener> listeners = new ObserverList<>();

    public final OkHttpClient client;

    public String authorization = null;

    public AuthHttpClient(ClientConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The config stores the retry flag as a byte, and only the value 1 enables retries.
        builder.retryOnConnectionFailure(config.retryOnFailure == 1)
        .connectTimeout(config.connectTimeout.first, config.connectTimeout.second)
        .readTimeout(config.readTimeout.first, config.readTimeout.second)
        .writeTimeout(config.writeTimeout.first, config.writeTimeout.second);
        if (config.cache != null) {
            builder.cache(config.cache);
        }

        // This runs before the object is handed out, so no listener can be registered yet and the
        // call only seeds the field.
        refreshAuthorization();
        builder.addInterceptor(new HeaderInterceptor() {
            @Nullable
            @Override
            protected final String getAuthorization() {
                return AuthHttpClient.this.authorization;
            }
        });

        client = builder.build();
    }

    /**
     * Derives the header value as scheme:userId, so provided id "g" and user id "42" give "g:42".
     * The value is null when not authenticated or when either part is empty, and listeners are
     * notified on every call even if nothing changed.
     */
    public final void refreshAuthorization() {
        AppComponent component = WireApplication.getComponent();
        if (!component.isAuthenticated()) {
            authorization = null;
            notifyListeners();
            return;
        }

        AccountPreferences pref = component.preferences().get(AccountPreferences.class);
        String scheme = pref.getProvidedId();
        final String userId = pref.getUserId();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(userId)) {
            authorization = null;
        } else {
            authorization = String.format(Locale.US, "%s:%s", scheme, userId);
        }
        notifyListeners();
    }

    private void notifyListeners() {
        // The field is read once so that every listener in this pass receives the same value.
        String authorization = this.authorization;
        for (AuthListener listener : listeners) {
            listener.onAuthChanged(authorization);
        }
    }

    public interface AuthListener {

        void onAuthChanged(String authorization);
    }

    abstract static class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder()
                    .header("Accept", "application/json")
                    .header("User-Agent", "com.example.client")
                    .header("Tag-Build-Type", "release")
                    .header("Tag-Build-Version", "52")
                    .header("Tag-Timestamp", String.valueOf(System.currentTimeMillis()));

            String authorization = getAuthorization();
            if (!TextUtils.isEmpty(authorization)) {
                requestBuilder.header("Authorization", authorization);
            }
            // The request is rebuilt with its original method and body, so only the headers
            // change.
            Request request = requestBuilder.method(original.method(), original.body()).build();

            return chain.proceed(request);
        }

        @Nullable
        protected abstract String getAuthorization();
    }
}
