// Stand-in for Firebase Auth's listener executor: runs the auth-state and id-token listener tasks
// on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public final class AuthTaskExecutor implements Executor {
    private static final AuthTaskExecutor INSTANCE = new AuthTaskExecutor();

    public static AuthTaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
