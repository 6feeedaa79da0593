/*
 * Asks the inherited service to send a sign-in link to an email, using the given action code
 * settings, and completes with no value once the service responds.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.google.firebase.auth.ActionCodeSettings;

public final class SendSignInLinkEmail
  extends AuthOperation<Void, UserChangeListener>
{
  @NonNull
  private ActionCodeSettings actionCodeSettings;
  @NonNull
  private String email;
  
  public SendSignInLinkEmail(@NonNull String email, @NonNull ActionCodeSettings actionCodeSettings)
  {
    super(4);
    // A null or empty email fails here, before any request is built.
    this.email = Checks.checkNotEmpty(email, "email cannot be null or empty");
    this.actionCodeSettings = actionCodeSettings;
  }
  
  @Override
  public final void execute()
    throws RemoteException
  {
    service.sendSignInLinkToEmail(email, actionCodeSettings, callback);
  }
  
  @Override
  public final void processResult()
  {
    setResult(null);
  }
}
