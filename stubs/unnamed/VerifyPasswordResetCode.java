// Stand-in for Firebase Auth's check of a password-reset code; the result is the account's email.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

public final class VerifyPasswordResetCode extends AuthOperation<String, UserChangeListener> {
    private final String code;

    public VerifyPasswordResetCode(@NonNull String code) {
        super(4);
        this.code = Checks.checkNotEmpty(code, "code cannot be null or empty");
    }

    @Override
    public void execute() throws RemoteException {
        service.verifyPasswordResetCode(code, callback);
    }

    @Override
    public void processResult() {
        setResult((String) response);
    }
}
