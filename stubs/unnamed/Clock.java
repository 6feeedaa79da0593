// Stand-in for Google Play services' com.google.android.gms.common.util.DefaultClock: the wall
// clock.
package unnamed;

public class Clock {
    private static final Clock INSTANCE = new Clock();

    public static Clock getInstance() {
        return INSTANCE;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
