// Stands in for the Zendesk Support SDK's com.zendesk.sdk.support.SupportActivity (help-desk
// service): the help-centre screen. Here a plain screen showing its title.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zendesk.sdk.ui.TitleScreenActivity;

/**
 * The help centre (FAQ).
 */
public class SupportActivity extends TitleScreenActivity {

    public SupportActivity() {
        super("Help center");
    }

    /**
     * Opens the help centre.
     */
    public static class Builder {
        public Builder() {
        }

        public void show(Context context) {
            Intent intent = new Intent(context, SupportActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
