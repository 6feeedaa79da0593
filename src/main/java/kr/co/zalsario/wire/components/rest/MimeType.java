/*
 * Decides whether a MIME type string is one of four fixed text types, and converts strings to
 * OkHttp MediaType objects. The allowed list is built once in the static block and only read
 * afterwards.
 */
package kr.co.zalsario.wire.components.rest;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;

/**
 * Just a class to indicate text types WIRE can display.
 */
public final class MimeType {

    private static final List<String> supportedTypes;

    static {
        supportedTypes = new ArrayList<>();
        supportedTypes.add("text/html");
        supportedTypes.add("text/plain");
        supportedTypes.add("text/xml");
        supportedTypes.add("application/xhtml+xml");
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    public static MediaType toMediaType(@Type String mimeType) {
        // OkHttp's parse returns null for a string that is not a valid media type.
        return MediaType.parse(mimeType);
    }

    public static boolean isSupportedType(@Type @Nullable String mimeType) {
        // Null or empty input yields false. Matching is exact after lower-casing with Locale.US,
        // so "TEXT/HTML" matches, but "text/html; charset=utf-8" does not.
        return !TextUtils.isEmpty(mimeType) && supportedTypes.contains(mimeType.toLowerCase(Locale.US));
    }
}
