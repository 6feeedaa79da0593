/*
 * Holds the timeout, cache and retry settings that AuthHttpClient reads when it builds its OkHttp
 * client.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.util.Pair;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;

public final class ClientConfig {

    public final Pair<Short, TimeUnit> connectTimeout;
    public final Pair<Short, TimeUnit> readTimeout;
    public final Pair<Short, TimeUnit> writeTimeout;
    @Nullable
    public final Cache cache;
    public final byte retryOnFailure;

    /**
     * Each timeout is 30 in the given unit, so TimeUnit.SECONDS gives 30-second connect, read and
     * write timeouts; a null cache builds the client without one.
     */
    public ClientConfig(TimeUnit timeUnit, @Nullable Cache cache) {
        this(new Pair<Short, TimeUnit>((short) 30, timeUnit), // connectTimeout
                new Pair<Short, TimeUnit>((short) 30, timeUnit), // readTimeout
                new Pair<Short, TimeUnit>((short) 30, timeUnit), // writeTimeout
                cache);
    }

    private ClientConfig(
            Pair<Short, TimeUnit> connectTimeout,
            Pair<Short, TimeUnit> readTimeout,
            Pair<Short, TimeUnit> writeTimeout,
            @Nullable Cache cache) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.cache = cache;

        // Both constructors leave retries enabled.
        this.retryOnFailure = 1;
    }
}
