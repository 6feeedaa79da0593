// Stands in for Chromium's org.chromium.net.GURLUtils (host browser): URL helpers.
package org.chromium.net;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;

/**
 * URL helpers, done with the platform's URI classes.
 */
public class GURLUtils {

    /**
     * @return whether the URL is an http(s) link with a host
     */
    public static boolean isWebLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }

    /**
     * Resolves the canonical URL against the base URL (itself resolved against the page URL).
     *
     * @return the complete canonical URL, or null when there is none or it can't be resolved
     */
    public static String getCompletePath(String url, String baseUrl, String canonicalUrl) {
        if (TextUtils.isEmpty(canonicalUrl)) {
            return null;
        }
        try {
            URI base = new URI(url.trim());
            if (!TextUtils.isEmpty(baseUrl)) {
                base = base.resolve(baseUrl.trim());
            }
            String complete = base.resolve(canonicalUrl.trim()).toString();
            return isWebLink(complete) ? complete : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the last path segment of the URL (e.g. a file name), or its host when it has none
     */
    public static String getPathSuffix(String url) {
        Uri uri = Uri.parse(url);
        String segment = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(segment)) {
            return segment;
        }
        return TextUtils.isEmpty(uri.getHost()) ? url : uri.getHost();
    }
}
