/*
 * Signs in with an email and password through the inherited service. It then builds a user from
 * the token response and accepts it only when its uid equals the current user's, ignoring case.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.AuthResult;

public final class SignInWithEmailPassword
  extends AuthOperation<AuthResult, UserChangeListener>
{
  @NonNull
  private final String email;
  @NonNull
  private final String password;
  
  public SignInWithEmailPassword(@NonNull String email, @NonNull String password)
  {
    super(2);
    // Both values are checked up front, so a null or empty email or password fails at construction
    // rather than at execute.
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
