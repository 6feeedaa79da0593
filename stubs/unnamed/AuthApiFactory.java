// Stand-in for Firebase Auth's factory of its API client.
package unnamed;

import android.content.Context;

public final class AuthApiFactory {
    private AuthApiFactory() {
    }

    public static ApiClient create(Context context, ApiConfig config) {
        return new ApiClient(context, config);
    }
}
