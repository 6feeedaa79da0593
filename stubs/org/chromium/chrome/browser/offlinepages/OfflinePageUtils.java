// Stands in for the Chromium fork's org.chromium.chrome.browser.offlinepages.OfflinePageUtils
// (host browser): offline copies of clipped pages.
package org.chromium.chrome.browser.offlinepages;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.tab.Tab;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Saves the page of a tab as the offline copy of a feed (one HTML file per feed id in the cache
 * directory's offline folder) and deletes such copies.
 */
public class OfflinePageUtils {

    private static final String TAG = "OfflinePageUtils";

    /** Folder of the offline copies, under the cache directory. */
    private static final String OFFLINE_DIRECTORY = ".Offline Pages";

    public static void saveFeedOffline(String feedId, Tab tab) {
        saveFeedOffline(feedId, tab, null);
    }

    /**
     * Saves the tab's page for the feed in the background, then runs the callback (if any) on the
     * UI thread, also when there was nothing to save.
     */
    public static void saveFeedOffline(final String feedId, Tab tab, final Runnable callback) {
        final String html = tab == null ? null : getPageHtml(tab);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = getFeedOfflineFile(feedId);
                if (file != null && html != null) {
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(html.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        Log.e(TAG, "Unable to save the offline copy of " + feedId, e);
                    }
                }
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(callback);
                }
            }
        });
    }

    public static void deleteFeedOffline(String feedId) {
        File file = getFeedOfflineFile(feedId);
        if (file != null && file.exists() && !file.delete()) {
            Log.e(TAG, "Unable to delete the offline copy of " + feedId);
        }
    }

    public static void deleteFeedOfflines(List<String> feedIds) {
        for (String feedId : feedIds) {
            deleteFeedOffline(feedId);
        }
    }

    /**
     * @return whether the tab shows an offline copy (a file in the offline folder)
     */
    public static boolean isOfflinePage(Tab tab) {
        File directory = getOfflineDirectory();
        String url = tab.getUrl();
        return directory != null && url != null
                && url.startsWith("file://" + directory.getAbsolutePath());
    }

    private static File getOfflineDirectory() {
        Context context = ContextUtils.sApplicationContext;
        return context == null ? null : new File(context.getCacheDir(), OFFLINE_DIRECTORY);
    }

    private static File getFeedOfflineFile(String feedId) {
        File directory = getOfflineDirectory();
        if (directory == null || TextUtils.isEmpty(feedId)) {
            return null;
        }
        return new File(directory, feedId + ".html");
    }

    /**
     * @return the HTML of the tab's page
     */
    private static String getPageHtml(Tab tab) {
        if (tab.getWebContents() == null || tab.getUrl() == null) {
            return null;
        }
        return tab.getWebContents().getPageHtml();
    }
}
