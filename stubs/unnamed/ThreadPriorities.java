// Stand-in for the Google VR SDK helper that hands the rendering thread to the VR scheduler.
// There is no VR scheduler here, so registering does nothing.
package unnamed;

public final class ThreadPriorities {
    private ThreadPriorities() {
    }

    public static void register(int tid) {
    }
}
