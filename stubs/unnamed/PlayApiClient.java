// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api): a client
// for the APIs it is built with. connect() reports onConnected to the connection callbacks on the
// main thread, as Play services does; there is no remote service behind it.
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayApiClient {

    public interface ConnectionCallbacks {
        void onConnected(@Nullable Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean connected;
    private boolean connecting;

    PlayApiClient(Context context, Map<Api<?>, Object> apis, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.apis = apis;
        this.callbacks = callbacks;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connects on the main thread; the callbacks then get onConnected. */
    public void connect() {
        synchronized (this) {
            if (connected || connecting) {
                return;
            }
            connecting = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (PlayApiClient.this) {
                    if (!connecting) {
                        return;
                    }
                    connecting = false;
                    connected = true;
                }
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        synchronized (this) {
            connecting = false;
            connected = false;
        }
    }

    public boolean hasConnectedApi(Api<?> api) {
        return connected && apis.containsKey(api);
    }

    /** Forgets the chosen default account and connects again. */
    public void clearDefaultAccountAndReconnect() {
        disconnect();
        connect();
    }

    Context getContext() {
        return context;
    }

    /** The options the client was built with for the given API, or null. */
    @Nullable
    @SuppressWarnings("unchecked")
    <O> O getOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public PlayApiClient build() {
            return new PlayApiClient(context, apis, callbacks);
        }
    }
}
