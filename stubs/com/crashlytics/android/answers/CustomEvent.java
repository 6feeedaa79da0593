// Stand-in for Crashlytics' com.crashlytics.android.answers.CustomEvent: a named event.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getCustomType() {
        return eventName;
    }
}
