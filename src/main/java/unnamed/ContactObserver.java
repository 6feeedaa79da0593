/*
 * Content observer that turns change notifications into contact syncs, starting at most one per 10
 * seconds.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import kr.co.zalsario.wire.components.contact.ContactSyncIntentService;

import org.chromium.base.ContextUtils;

public final class ContactObserver extends ContentObserver {
    private long lastChangeTime = 0;
    private long lastSyncTime = 0;

    public ContactObserver() {
        // The no-argument Handler binds to the constructing thread's Looper, so build this on a
        // thread that has one.
        super(new Handler());
    }

    @Override
    public void onChange(final boolean selfChange) {
        super.onChange(selfChange);
        lastChangeTime = System.currentTimeMillis();

        long delta = lastChangeTime - lastSyncTime;
        long throttle = 10 * 1000;
        // lastSyncTime starts at 0, so the first change always syncs; changes inside the window
        // are dropped, not deferred, and the window restarts even when no context is available.
        if (delta > throttle) {
            lastSyncTime = System.currentTimeMillis();

            Context context = ContextUtils.sApplicationContext;
            if (context != null) {
                ContactSyncIntentService.startSync(context);
            }
        }
    }
}
