/*
 * Converts a credential into a request object at construction and sends it to the inherited
 * service. The resulting token response becomes a user that must match the signed-in user's uid,
 * ignoring case. A match updates the listener and completes with an auth result wrapping that
 * user; a mismatch fails.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.android.gms.internal.zzdmu;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;

public final class SignInWithCredential
  extends AuthOperation<AuthResult, UserChangeListener>
{
  @NonNull
  private final zzdmu request;
  
  public SignInWithCredential(@NonNull AuthCredential credential)
  {
    super(2);
    Checks.checkNotNull(credential, "credential cannot be null");
    request = CredentialMapper.toRequest(credential);
  }
  
  @Override
  public final void execute()
    throws RemoteException
  {
    service.verifyAssertion(request, callback);
  }
  
  @Override
  public final void processResult()
  {
    AuthUser user = UserFactory.createUser(tokenResponse, apiKey, false);
    // The returned account must be the signed-in user; otherwise report a mismatch.
    if (currentUser.getUid().equalsIgnoreCase(user.getUid()))
    {
      listener.onUserUpdated(auth, user);
      setResult(new UserAuthResult(user));
      return;
    }
    setException(AuthErrors.userMismatch());
  }
}
