// Stand-in for the Google VR SDK's ContextUtils: finds the Activity behind a Context.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class ContextUtils2 {
    private ContextUtils2() {
    }

    /** The Activity the context is or wraps, or null. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
