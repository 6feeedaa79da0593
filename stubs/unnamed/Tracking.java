// Stand-in for the Google VR SDK's head-tracking types; only the options type the callers name.
package unnamed;

public final class Tracking {
    private Tracking() {
    }

    public static final class TrackerOptions {
    }
}
