// Stands in for Chromium's org.chromium.components.url_formatter.UrlFormatter (host browser).
package org.chromium.components.url_formatter;

import java.util.regex.Pattern;

/**
 * Turns what a user typed into a URL.
 */
public class UrlFormatter {

    /** A scheme followed by "//", or a scheme that needs none. */
    private static final Pattern HAS_SCHEME = Pattern.compile(
            "^([a-zA-Z][a-zA-Z0-9+.-]*://|(about|data|javascript|mailto|chrome|chrome-native):).*");

    /**
     * @return the trimmed text, with "http://" added when it has no scheme; "" when blank
     */
    public static String fixupUrl(String uri) {
        String url = uri == null ? "" : uri.trim();
        if (url.isEmpty() || HAS_SCHEME.matcher(url).matches()) {
            return url;
        }
        return "http://" + url;
    }
}
