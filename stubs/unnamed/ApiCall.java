// Stand-in for Play services' base class of an API call (BaseImplementation.ApiMethodImpl): a call
// made through a client, which runs doExecute on the connected client, or gives the result
// createResult makes for a failure status.
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCall {
    protected final PlayApiClient client;

    protected ApiCall(PlayApiClient client) {
        this.client = client;
    }

    protected abstract Result createResult(Status status);

    protected abstract void doExecute(ServiceApi.Client client) throws RemoteException;
}
