/*
 * Process-wide map that holds an object under a new random UUID key and returns it once. retrieve
 * removes the entry, so a second call with the same key returns null, as does an empty key.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TempObjectRegistry {

    private static Map<String, Object> objects =
            new ConcurrentHashMap<String, Object>();

    public static String store(Object object) {
        String key = UUID.randomUUID().toString();
        // Draws again in the rare case that the key is already in use.
        while (objects.get(key) != null) {
            key = UUID.randomUUID().toString();
        }
        objects.put(key, object);
        return key;
    }

    public static Object retrieve(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Object object = objects.get(key);
        if (object == null) {
            return null;
        }
        objects.remove(key);
        return object;
    }
}
