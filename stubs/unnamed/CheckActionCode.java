// Stand-in for Firebase Auth's check of an emailed action code.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.ActionCodeResult;

public final class CheckActionCode extends AuthOperation<ActionCodeResult, UserChangeListener> {
    private final String code;

    public CheckActionCode(@NonNull String code) {
        super(4);
        this.code = Checks.checkNotEmpty(code, "code cannot be null or empty");
    }

    @Override
    public void execute() throws RemoteException {
        service.checkActionCode(code, callback);
    }

    @Override
    public void processResult() {
        setResult((ActionCodeResult) response);
    }
}
