// Part of the Realm stand-in (replaces Realm Java's native core): maps the long "native pointers" the
// generated proxies pass to the static native* methods onto the Java objects that hold the data.
package io.realm.internal;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Registry of handles: a long stands for a Table, an OsList or a Property. */
final class NativeHandles {

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Object> STRONG = new ConcurrentHashMap<>();
    private static final Map<Long, WeakReference<Object>> WEAK = new ConcurrentHashMap<>();
    /** The latest weak registrations, also held strongly: a caller may drop its object right after
     *  reading the pointer and before the native call resolves it. */
    private static final Object[] RECENT = new Object[256];

    private NativeHandles() {
    }

    /** A handle that keeps its object alive (schema properties, which are only held by handle). */
    static long registerStrong(Object object) {
        long ptr = NEXT.getAndIncrement();
        STRONG.put(ptr, object);
        return ptr;
    }

    /** A handle that lives as long as its object does (tables, lists). */
    static long registerWeak(Object object) {
        long ptr = NEXT.getAndIncrement();
        WEAK.put(ptr, new WeakReference<>(object));
        synchronized (RECENT) {
            RECENT[(int) (ptr % RECENT.length)] = object;
        }
        if ((ptr & 1023) == 0) {
            purge();
        }
        return ptr;
    }

    static <T> T get(long ptr, Class<T> type) {
        Object object = STRONG.get(ptr);
        if (object == null) {
            WeakReference<Object> ref = WEAK.get(ptr);
            object = ref == null ? null : ref.get();
        }
        if (!type.isInstance(object)) {
            throw new IllegalStateException("Handle " + ptr + " names no " + type.getSimpleName());
        }
        return type.cast(object);
    }

    private static void purge() {
        for (Iterator<WeakReference<Object>> it = WEAK.values().iterator(); it.hasNext(); ) {
            if (it.next().get() == null) {
                it.remove();
            }
        }
    }
}
