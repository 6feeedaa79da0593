/*
 * Re-verifies a non-null phone credential through the inherited service, then builds a user from
 * the resulting token response and keeps it only when it is the already signed-in user.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;

public final class ReauthenticateWithPhoneCredential
  extends AuthOperation<Void, UserChangeListener>
{
  @NonNull
  private final PhoneAuthCredential phoneCredential;
  
  public ReauthenticateWithPhoneCredential(@NonNull PhoneAuthCredential phoneCredential)
  {
    super(2);
    Checks.checkNotNull(phoneCredential, "credential cannot be null");
    this.phoneCredential = phoneCredential;
  }
  
  @Override
  public final void execute()
    throws RemoteException
  {
    service.verifyPhoneNumber(phoneCredential, callback);
  }
  
  @Override
  public final void processResult()
  {
    FirebaseUser user = UserFactory.createUser(tokenResponse, apiKey, false);
    // The returned account must be the signed-in user; otherwise report a mismatch.
    if (currentUser.getUid().equalsIgnoreCase(user.getUid()))
    {
      // The comparison ignores case, so a returned uid "ABC" matches a current "abc". On a match
      // the listener is updated before the operation completes with no value.
      listener.onUserUpdated(auth, user);
      setResult(null);
      return;
    }
    setException(AuthErrors.userMismatch());
  }
}
