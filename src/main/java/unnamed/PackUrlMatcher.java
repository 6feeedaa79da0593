package unnamed;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PackUrlMatcher {
    private static final Pattern PACK_URL_PATTERN = Pattern.compile("^http(?:s|)://(?:www\\.|)packhost.example/pack/([^/^?#]{12,24})/?(?:[?#].*)?");

    /**
     * extracts pack id from the given URL.
     *
     * @param url pack url
     * @return pack id string if valid. null otherwise
     */
    @Nullable
    public static String extractPackId(@Nullable final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Matcher matcher = PACK_URL_PATTERN.matcher(url);
        if (matcher.matches()) {
            return matcher.group(1);
        }

        return null;
    }
}
