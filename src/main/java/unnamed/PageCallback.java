package unnamed;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Retrofit callback used by the REST calls of the app. A 2xx reply goes to onSuccess; any other
 * reply reaches onFailure as an {@link HttpException}, so onSuccess can read the body directly.
 * Subclasses that override onFailure call through to this one, which logs the failure.
 */
public abstract class PageCallback<T> implements Callback<T> {

    private static final String TAG = "PageCallback";

    public abstract void onSuccess(Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onFailure(call, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w(TAG, "Request failed: " + (call != null ? call.request().url() : null), t);
    }
}
