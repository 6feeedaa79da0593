// Stand-in for Firebase Auth's helper that writes a locale as a language tag ("ko-KR"), for the
// language code of its emails.
package unnamed;

import android.text.TextUtils;

import java.util.Locale;

public final class LocaleUtils {
    private LocaleUtils() {
    }

    public static void appendLanguageTag(StringBuilder builder, Locale locale) {
        builder.append(locale.getLanguage());
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            builder.append("-").append(country);
        }
    }
}
