// Stand-in for Crashlytics' com.crashlytics.android.answers.Answers: events are accepted and
// dropped; nothing is sent.
package com.crashlytics.android.answers;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }

    public void logInvite(InviteEvent event) {
    }
}
