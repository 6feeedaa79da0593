// Stands in for the Chromium fork's org.chromium.chrome.browser.ShortcutHelper (host browser).
package org.chromium.chrome.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.document.ChromeLauncherActivity;

import unnamed.HomepageEntry;

/**
 * Adds home-screen shortcuts that open a page in the browser.
 */
public class ShortcutHelper {

    /**
     * Asks the launcher to pin a shortcut opening the homepage entry's URL.
     */
    public static void addShortcut$3406be0e(HomepageEntry entry) {
        Context context = ContextUtils.sApplicationContext;
        if (context == null || entry == null || TextUtils.isEmpty(entry.url)
                || !ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url));
        intent.setClassName(context, ChromeLauncherActivity.class.getName());
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, entry.id)
                .setShortLabel(context.getString(entry.titleRes))
                .setIcon(IconCompat.createWithResource(context, entry.iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
