// Stand-in for Crashlytics' com.crashlytics.android.answers.AnswersEvent: an event with custom
// attributes.
package com.crashlytics.android.answers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores attributes unchecked; the real class validates keys, values and count.
 */
public abstract class AnswersEvent<T extends AnswersEvent> {
    final Map<String, Object> customAttributes = new HashMap<>();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        customAttributes.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, Number value) {
        customAttributes.put(key, value);
        return (T) this;
    }
}
