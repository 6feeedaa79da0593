package unnamed;

import com.squareup.picasso.LruCache;

/**
 * The application's in-memory image cache, limited to a number of bytes. Picasso keeps its
 * decoded images in {@link #cache}.
 */
public final class MemoryCache {
    public final LruCache cache;

    public MemoryCache(int maxBytes) {
        cache = new LruCache(maxBytes);
    }

    /**
     * Trims the cache to at most maxBytes. A negative size empties it.
     */
    public void trimMemory(int maxBytes) {
        if (maxBytes < 0 || cache.size() > maxBytes) {
            cache.clear();
        }
    }
}
