/*
 * Re-checks an email and password through the inherited service, then turns the token response
 * into a user that must be the one already signed in. A match updates the listener and completes
 * with no value.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.FirebaseUser;

public final class ReauthenticateWithEmailPassword
  extends AuthOperation<Void, UserChangeListener>
{
  @NonNull
  private final String email;
  @NonNull
  private final String password;
  
  public ReauthenticateWithEmailPassword(@NonNull String email, @NonNull String password)
  {
    super(2);
    this.email = Checks.checkNotEmpty(email, "email cannot be null or empty");
    this.password = Checks.checkNotEmpty(password, "password cannot be null or empty");
  }
  
  @Override
  public final void execute()
    throws RemoteException
  {
    service.verifyPassword(email, password, callback);
  }
  
  @Override
  public final void processResult()
  {
    // The uids are compared ignoring case, so a returned "ABC" still matches a current "abc".
    FirebaseUser user = UserFactory.createUser(tokenResponse, apiKey, false);
    // The returned account must be the signed-in user; otherwise report a mismatch.
    if (currentUser.getUid().equalsIgnoreCase(user.getUid()))
    {
      // The listener is notified before setResult, so the updated user is handed over before
      // completion is signalled.
      listener.onUserUpdated(auth, user);
      setResult(null);
      return;
    }
    setException(AuthErrors.userMismatch());
  }
}
