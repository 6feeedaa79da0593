/*
 * Extracts trimmed values from the meta tags of a jsoup document, and normalizes text by turning
 * line breaks and tabs into spaces. Both return null rather than empty strings.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class HtmlMetaUtils {

    @Nullable
    public static String selectAttribute(final org.jsoup.nodes.Document doc, @NonNull final String query, @NonNull final String attribute) {
        final org.jsoup.select.Elements elements = doc.select(query);
        if (elements.size() > 0) {
            final String value = elements.first().attr(attribute);
            if (!TextUtils.isEmpty(value)) {
                return value.trim();
            }
        }
        return null;
    }

    @Nullable
    public static String getMetaByName(final org.jsoup.nodes.Document doc, @NonNull final String name) {
        // The name is inserted unquoted, so it must be a plain selector token, and only meta tags
        // directly under head match.
        String metaQuery = String.format("head > meta[name=%s]", name);
        return selectAttribute(doc, metaQuery, "content");
    }

    @Nullable
    public static String getMetaByProperty(final org.jsoup.nodes.Document doc, @NonNull final String property) {
        // Adds the og: prefix, so "title" queries meta[property=og:title].
        String metaQuery = String.format("head > meta[property=og:%s]", property);
        return selectAttribute(doc, metaQuery, "content");
    }

    @NonNull
    public static String[] getKeywords(final org.jsoup.nodes.Document doc) {
        List<String> keywordsList = new ArrayList<>();

        String keywordStr = HtmlMetaUtils.getMetaByName(doc, "keywords");
        if (!TextUtils.isEmpty(keywordStr)) {
            // Pieces are trimmed and blank ones dropped, so "a, ,b" gives a and b; a missing
            // keywords tag gives an empty array.
            final String[] keywordArr = TextUtils.split(keywordStr, ",");
            for (String k : keywordArr) {
                if (!TextUtils.isEmpty(k.trim())) {
                    keywordsList.add(k.trim());
                }
            }
        }

        return keywordsList.toArray(new String[keywordsList.size()]);
    }

    @Nullable
    public static String normalizeText(@Nullable String str) {
        if (str == null) {
            return null;
        }

        // replace CR, LF, TAB, FF (raw or escaped) with spaces
        final String patRemove = "\\\\r\\\\n|\\\\[rnft]|\\r\\n|[\\r\\n\\f\\t]";
        // Escaped two-character sequences are matched before real control characters, and each
        // match becomes one space without collapsing runs, so two line feeds in a row become two
        // spaces.
        str = str.trim().replaceAll(patRemove, " ").trim();

        if (TextUtils.isEmpty(str)) {
            str = null;
        }
        return str;
    }
}
