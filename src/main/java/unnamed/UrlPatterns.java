/*
 * Matches an entire scheme string: http, https or rtsp, ignoring case.
 */
package unnamed;

import java.util.regex.Pattern;

public final class UrlPatterns {

    public static final Pattern httpSchemePattern = Pattern.compile("^(?i:http(?:s|)|rtsp)$");
}
