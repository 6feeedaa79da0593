package kr.co.zalsario.wire;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;

/**
 * The application Robolectric runs the tests with (its "Test" + application class convention): the app's own
 * WireApplication, with two things a device gives every process and a test JVM doesn't.
 */
public class TestWireApplication extends WireApplication {

    static {
        // Retrofit delivers callbacks on the main looper only on Android's VM, as on a device. HotSpot ignores
        // -Djava.vm.name, so it is set here, before any test builds a Retrofit.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Override
    public void onCreate() {
        // A new process starts with no broadcast receivers: drop the ones earlier tests' applications registered
        // on the support library's process-wide LocalBroadcastManager (ReceiverRegistry sits on it).
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
