// Stand-in for Firebase Auth's password reset with an emailed code.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

public final class ConfirmPasswordReset extends AuthOperation<Void, UserChangeListener> {
    private final String code;
    private final String newPassword;

    public ConfirmPasswordReset(@NonNull String code, @NonNull String newPassword) {
        super(4);
        this.code = Checks.checkNotEmpty(code, "code cannot be null or empty");
        this.newPassword = Checks.checkNotEmpty(newPassword, "newPassword cannot be null or empty");
    }

    @Override
    public void execute() throws RemoteException {
        service.confirmPasswordReset(code, newPassword, callback);
    }

    @Override
    public void processResult() {
        setResult(null);
    }
}
