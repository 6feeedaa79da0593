/*
 * Builds one configured Gson from separate serialization and deserialization exclusion strategies
 * plus a map of type adapters, with thin JSON helpers over it.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Map;

public final class GsonWrapper {
    public final Gson gson;

    public GsonWrapper(ExclusionStrategy serializeStrategy,
                       ExclusionStrategy deserializeStrategy,
                       Map<Type, Object> typeAdapters) {

        // setVersion makes Gson honour @Since and @Until against 1.02; null fields are written,
        // and maps with non-string keys become arrays of key/value pairs.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .setVersion(1.02)
                .serializeNulls()
                .enableComplexMapKeySerialization()
                .addSerializationExclusionStrategy(serializeStrategy)
                .addDeserializationExclusionStrategy(deserializeStrategy);

        // typeAdapters must be non-null; each value is passed to registerTypeAdapter unchanged.
        if (typeAdapters.size() > 0) {
            for (Map.Entry<Type, Object> entry : typeAdapters.entrySet()) {
                gsonBuilder.registerTypeAdapter(entry.getKey(), entry.getValue());
            }
        }

        gson = gsonBuilder.create();
    }

    public final <T> T fromJson(@NonNull String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public final <T> T fromJson(byte[] json, Class<T> cls) {
        // Bytes are decoded with the platform default charset.
        return gson.fromJson(new String(json), cls);
    }

    public final String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
