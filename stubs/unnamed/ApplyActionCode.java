// Stand-in for Firebase Auth's use of an emailed action code (e.g. verifying an email address).
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

public final class ApplyActionCode extends AuthOperation<Void, UserChangeListener> {
    private final String code;

    public ApplyActionCode(@NonNull String code) {
        super(4);
        this.code = Checks.checkNotEmpty(code, "code cannot be null or empty");
    }

    @Override
    public void execute() throws RemoteException {
        service.applyActionCode(code, callback);
    }

    @Override
    public void processResult() {
        setResult(null);
    }
}
