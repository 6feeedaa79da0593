// Stand-in for Crashlytics' com.crashlytics.android.answers.InviteEvent: an invitation sent, with
// the way it was sent.
package com.crashlytics.android.answers;

public class InviteEvent extends AnswersEvent<InviteEvent> {
    private String method;

    public InviteEvent putMethod(String method) {
        this.method = method;
        return this;
    }
}
