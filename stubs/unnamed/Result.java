// Stand-in for Google Play services' com.google.android.gms.common.api.Result: the result of an
// API call, which carries its Status.
package unnamed;

import com.google.android.gms.common.api.Status;

public interface Result {
    Status getStatus();
}
