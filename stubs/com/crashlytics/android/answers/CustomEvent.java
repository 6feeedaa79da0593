// Stand-in for Crashlytics' com.crashlytics.android.answers.CustomEvent: a named event.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    /** Answers logs nothing here, so the name is not kept. */
    public CustomEvent(String eventName) {
    }
}
