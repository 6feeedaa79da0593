// Stand-in for the Cast SDK's media control channel: keeps the last media status and tells its
// listener about the status messages that arrive. There is no Cast device here, so the status
// stays what it was set to.
package unnamed;

import android.util.Log;

import com.google.android.gms.cast.MediaStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaChannel extends CastChannel {
    public static final String TAG = "MediaControlChannel";

    public MediaStatus mediaStatus;
    public MediaChannelListener listener;

    public MediaChannel(String namespace) {
        super(namespace);
    }

    /** Handles one message received on the media namespace. */
    public void handleMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            if ("MEDIA_STATUS".equals(json.optString("type")) && listener != null) {
                listener.onStatusUpdated();
            }
        } catch (JSONException e) {
            Log.w(TAG, "Message is malformed: " + message);
        }
    }
}
