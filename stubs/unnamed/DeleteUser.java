// Stand-in for Firebase Auth's deletion of the given user's account.
package unnamed;

import android.os.RemoteException;

public final class DeleteUser extends AuthOperation<Void, UserChangeListener> {
    public DeleteUser() {
        super(2);
    }

    @Override
    public void execute() throws RemoteException {
        service.deleteAccount(currentUser.getAccessTokenString(), callback);
    }

    @Override
    public void processResult() {
        if (userCallback != null) {
            userCallback.onComplete();
        }
        setResult(null);
    }
}
