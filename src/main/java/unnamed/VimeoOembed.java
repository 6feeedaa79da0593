/*
 * Fetches Vimeo oEmbed JSON for a video URL and hands the parsed thumbnailUrl holder to callbacks,
 * sharing one request among concurrent callers of the same URL. fetch answers from a static LRU
 * cache when it can. Otherwise the first caller registers a callback list and enqueues an OkHttp
 * request, and later callers only append to that list. complete caches non-null results, detaches
 * the list under the lock and notifies each waiting callback with the result, or with null on
 * failure.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.zalsario.wire.WireApplication;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class VimeoOembed {

    public interface OnRetrievedListener {
        void onRetrieved(@Nullable final VimeoOembed vimeoOembed);
    }

    /**
     * Holds up to 1024 entries, each URL counting as one since no size function is overridden;
     * only successful results are stored, so a failed URL is retried on its next fetch.
     */
    private static final LruCache<String, VimeoOembed> cache;
    /**
     * Maps a URL to the callbacks waiting on its in-flight request; a key is present only while
     * that request is running.
     */
    private static final Map<String, List<OnRetrievedListener>> pendingCallbacks;

    static {
        cache = new LruCache<>(1024);
        pendingCallbacks = new ConcurrentHashMap<>();
    }

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    public static void fetch(@NonNull final String url, @NonNull final OnRetrievedListener callback) {
        if (cache.get(url) != null) {
            // A cache hit replies on the caller's thread, then complete flushes any callbacks
            // still waiting on the same URL with the cached value.
            callback.onRetrieved(cache.get(url));
            complete(url, cache.get(url));
        } else {
            boolean isPending = false;
            synchronized (pendingCallbacks) {
                if (!pendingCallbacks.containsKey(url))
                    pendingCallbacks.put(url, new ArrayList<OnRetrievedListener>());
                else isPending = true;
                pendingCallbacks.get(url).add(callback);
            }
            if (isPending) return;  // A request for this url is already in flight
            final AppComponent component = WireApplication.getComponent();
            AuthHttpClient httpClient = component.apiServices().client;
            final GsonWrapper gson = component.gson();
            // The target URL is inserted as given, and a width of 640 is requested.
            Request request = new Request.Builder().url(String.format(Locale.US, "https://vimeo.com/api/oembed.json?url=%s&width=640", url)).build();
            httpClient.client.newCall(request).enqueue(new Callback() {
                @Override
                public final void onFailure(final Call call, final IOException e) {
                    // Network failures and non-2xx responses report null to all waiters and cache
                    // nothing.
                    complete(url, null);
                }

                @Override
                public final void onResponse(final Call call, final Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        complete(url, null);
                        return;
                    }
                    VimeoOembed oembed = null;
                    try {
                        // An empty body is turned into an IOException so that it, like a parse
                        // error, ends with oembed still null.
                        byte[] body = response.body().bytes();
                        if (body.length <= 0)
                            throw new IOException("Response is empty");
                        oembed = gson.fromJson(body, VimeoOembed.class);
                    } catch (IOException | JsonParseException e) {
                        // Reported to the listeners as a null result below
                    } finally {
                        complete(url, oembed);
                    }
                }
            });
        }
    }

    private static void complete(String url, VimeoOembed oembed) {
        if (oembed != null) cache.put(url, oembed);
        List<OnRetrievedListener> callbacks;
        synchronized (pendingCallbacks) {
            if (!pendingCallbacks.containsKey(url)) return;
            // The entry is removed before notifying, so a fetch meanwhile starts a new request
            // instead of joining the list being notified.
            callbacks = pendingCallbacks.remove(url);
        }
        if (callbacks != null && callbacks.size() > 0) {
            for (OnRetrievedListener listener : callbacks) {
                listener.onRetrieved(oembed);
            }
        }
    }
}
