// Stand-in for Firebase Auth's start of a phone verification: asks for a code to be sent to the
// number and reports to the verification callbacks.
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.android.gms.internal.VerifyPhoneNumberRequest;

public final class StartPhoneVerification extends AuthOperation<Void, UserChangeListener> {
    private final VerifyPhoneNumberRequest request;

    public StartPhoneVerification(@NonNull VerifyPhoneNumberRequest request) {
        super(8);
        this.request = Checks.checkNotNull(request, "request cannot be null");
    }

    @Override
    public void execute() throws RemoteException {
        service.sendVerificationCode(request, callback);
    }

    @Override
    public void processResult() {
        final String verificationId = (String) response;
        if (verificationCallbacks != null && executor != null && verificationId != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    verificationCallbacks.onCodeSent(verificationId);
                }
            });
        }
        setResult(null);
    }
}
