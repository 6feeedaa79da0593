/*
 * Refreshes the signed-in user's account data using its current access token. It then rebuilds the
 * user, carrying over whether the current user is anonymous, and passes the result to the
 * listener.
 */
package unnamed;

import android.os.RemoteException;

public final class ReloadUser
  extends AuthOperation<Void, UserChangeListener>
{
  public ReloadUser()
  {
    super(2);
  }
  
  @Override
  public final void execute()
    throws RemoteException
  {
    service.getAccountInfo(currentUser.getAccessTokenString(), callback);
  }
  
  @Override
  public final void processResult()
  {
    AuthUser user = UserFactory.createUser(tokenResponse, apiKey, currentUser.isAnonymous());
    listener.onUserUpdated(auth, user);
    setResult(null);
  }
}
