package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-process broadcast bus: intents sent here reach only the receivers registered here, in this
 * process. The support library's LocalBroadcastManager does the work.
 */
public final class ReceiverRegistry {

    private final LocalBroadcastManager manager;

    private ReceiverRegistry(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    public static ReceiverRegistry getInstance(Context context) {
        return new ReceiverRegistry(LocalBroadcastManager.getInstance(context));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /** Delivers the intent to the matching receivers on the main thread, later. */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    /** Delivers the intent to the matching receivers now, on the calling thread. */
    public void sendBroadcastSync(Intent intent) {
        manager.sendBroadcastSync(intent);
    }
}
