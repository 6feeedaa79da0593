/*
 * Sends a token, with optional action code settings, to the inherited service and completes with
 * no value once the service answers; an empty token is rejected at construction instead.
 */
package unnamed;

import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.auth.ActionCodeSettings;

final class ConfirmActionCode
  extends AuthOperation<Void, UserChangeListener>
{
  @Nullable
  private ActionCodeSettings actionCodeSettings;
  @NonNull
  private String token;
  
  public ConfirmActionCode(@NonNull String token, @Nullable ActionCodeSettings actionCodeSettings)
  {
    super(6);
    // A null or empty token fails here, so execute never sends one.
    this.token = Checks.checkNotEmpty(token, "token cannot be null or empty");
    this.actionCodeSettings = actionCodeSettings;
  }
  
  @Override
  public final void execute()
    throws RemoteException
  {
    service.confirmActionCode(token, actionCodeSettings, callback);
  }
  
  @Override
  public final void processResult()
  {
    setResult(null);
  }
}
