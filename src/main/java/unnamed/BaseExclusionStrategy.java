/*
 * Gson exclusion strategy that skips RealmObject-typed fields and any class found in a static list
 * shared by every subclass.
 */
package unnamed;

import android.support.annotation.CallSuper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExclusionStrategy implements ExclusionStrategy {
    private static final List<Class> excludedClasses = new ArrayList<>();

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Any field whose declared type is RealmObject is skipped.
        return f.getDeclaredClass() == RealmObject.class;
    }

    /**
     * Subclasses overriding this must call super so the shared class list still applies.
     */
    @CallSuper
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return excludedClasses.contains(clazz);
    }
}
