/*
 * Describes one website loaded from JSON and decides whether a URL belongs to it. Gson's nested
 * Deserializer reads the name, host regex, aliases, id patterns, flags and category, then the
 * private constructor validates and compiles them; a failed read yields null instead of an
 * exception. equals(String) tests a URL's host against the host pattern or an alias, while the id
 * patterns drive getEntityId, canBlockUser and getThumbnail. Equality and hashCode between two
 * WebSites treat aliases and patterns as unordered sets compared by pattern text.
 */
package kr.co.zalsario.wire.model;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.VimeoOembed;

/**
 * Contains website properties such as {@link Pattern} and {@link WebSite}s name.
 * A WebSite can be compared with a URL string by matching the URL's host against the host pattern and the aliases.
 */

public final class WebSite {
    /**
     * Bits of flags: bit 0 allows domain blocking and bit 1 allows user blocking; the
     * deserializer's default 0b11 turns on both.
     */
    private static final int FLAG_BLOCK_DOMAIN = 0b01;
    private static final int FLAG_BLOCK_USER = 0b10;

    @NonNull
    private final String name;
    @NonNull
    private final Pattern host;
    /* nullable */
    @Nullable
    private final String[] aliases;
    /**
     * Never null after construction: it holds only the non-blank patterns, possibly none.
     */
    @Nullable
    private final Pattern[] patterns;

    private final int flags;

    private final int category;

    /**
     * A null or empty name or host throws IllegalStateException, which the deserializer turns into
     * a null result; the host and each pattern are compiled here once, at load time.
     */
    private WebSite(@Nullable final String name,
                    @Nullable final String host,
                    @Nullable final String[] aliases,
                    @Nullable final String[] patterns,

                    final int flags,

                    final int category) throws IllegalStateException {

        if (TextUtils.isEmpty(name)) {
            throw new IllegalStateException("`name` must not be empty or `null`");
        }

        if (TextUtils.isEmpty(host)) {
            throw new IllegalStateException("`host` must not be empty or `null`");
        }

        this.name = name;
        this.host = Pattern.compile(host);
        // An empty alias list is stored as null, so a missing alias field and an empty JSON array
        // give equal sites.
        this.aliases = (aliases == null || aliases.length <= 0) ? null : aliases;
        this.flags = flags;
        this.category = category;

        final List<Pattern> compiledPatterns = new ArrayList<>();

        if (patterns != null && patterns.length > 0) {
            for (final String pattern : patterns) {
                // Blank entries are dropped, so ["", "x"] compiles just one pattern.
                if (!TextUtils.isEmpty(pattern)) {
                    compiledPatterns.add(Pattern.compile(pattern));
                }
            }
        }

        this.patterns = compiledPatterns.toArray(new Pattern[compiledPatterns.size()]);
    }

    public final int getOriginType() {
        return category;
    }

    public final boolean canBlockDomain() {
        return hasFlag(FLAG_BLOCK_DOMAIN);
    }

    public final boolean canBlockUser() {
        // Needs at least one id pattern as well as the flag, because without patterns getEntityId
        // can never return an id.
        return hasFlag(FLAG_BLOCK_USER) && patterns != null && patterns.length > 0;
    }

    /**
     * Tests one bit: with flags 0b10, FLAG_BLOCK_DOMAIN gives 0 and FLAG_BLOCK_USER gives 2, so
     * only user blocking is on.
     */
    private boolean hasFlag(final int flag) {
        return (flags & flag) > 0;
    }

    @Nullable
    public final String getEntityId(@NonNull final String url) {
        if (patterns != null && patterns.length > 0) {
            for (final Pattern pattern : patterns) {
                final Matcher matcher = pattern.matcher(url);
                if (matcher.matches() && matcher.groupCount() > 0) {
                    final String group = matcher.group(1);
                    if (!TextUtils.isEmpty(group)) {
                        return matcher.group(1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Only sites named YouTube or Vimeo, ignoring case, and only URLs with an entity id get a
     * thumbnail; otherwise the callback is never called. Vimeo's thumbnail comes through
     * VimeoOembed's listener and is dropped when the response or its thumbnail URL is missing,
     * while YouTube's is built at once from the id before this method returns.
     */
    public final void getThumbnail(final @IntRange int tabId, @NonNull final String endPoint, @NonNull final ThumbnailRetrieverCallback callback) {
        final boolean isYouTube = name.equalsIgnoreCase("YouTube");
        final boolean isVimeo = name.equalsIgnoreCase("Vimeo");
        if (!isYouTube && !isVimeo) {
            return;
        }
        final String id = getEntityId(endPoint);
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (isVimeo) {
            VimeoOembed.fetch(endPoint, new VimeoOembed.OnRetrievedListener() {
                @Override
                public void onRetrieved(@Nullable final VimeoOembed oembed) {
                    if (oembed == null || TextUtils.isEmpty(oembed.thumbnailUrl)) {
                        return;
                    }
                    callback.onRetrieved(tabId, endPoint, oembed.thumbnailUrl);
                }
            });
        } else if (isYouTube) {
            callback.onRetrieved(tabId, endPoint, String.format(Locale.US, "http://img.youtube.com/vi/%s/hqdefault.jpg", id));
        }
    }

    @Override
    public final String toString() {
        return name;
    }

    /**
     * Lets callers pass a URL without casting; the String case of equals(Object) does the
     * matching.
     */
    public final boolean equals(String url) {
        return equals((Object) url);
    }

    /**
     * Three cases: a String is parsed as a URI and its host is tested, another WebSite is compared
     * field by field, and anything else is unequal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof String) {
            final String url = (String) o;
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            boolean result = false;
            try {
                final URI uri = new URI(url);
                // A URL without a host, such as the relative path "/a/b", gives a null host; the
                // exception thrown here is caught below, so such URLs, like unparsable ones,
                // return false.
                if (host == null || uri.getHost() == null) {
                    throw new NullPointerException("data is null, url:" + url);
                }

                // The pattern must match the whole host, so "b\.c" does not match the host
                // "a.b.c".
                result = host.matcher(uri.getHost()).matches();
                if (result) {
                    return true;
                }

                // Aliases are plain strings compared to the host ignoring case, not regexes; the
                // loop stops at the first hit.
                if (aliases != null) {
                    for (int i = 0, e = aliases.length; i < e; i++) {
                        result = aliases[i].equalsIgnoreCase(uri.getHost());
                        if (result) {
                            break;
                        }
                    }
                }
            } catch (URISyntaxException | NullPointerException e) { /* Nothing. */ }

            return result;
        } else if (!(o instanceof WebSite)) {
            return false;
        }

        final WebSite that = (WebSite) o;
        // Aliases and patterns are compared as sets, so their order does not matter, and patterns
        // by source text because Pattern does not override equals.
        return TextUtils.equals(name, that.name) && host.pattern().equals(that.host.pattern()) && arrayEquals(aliases, that.aliases) && arrayEquals(patterns, that.patterns) && flags == that.flags && category == that.category;
    }

    @Override
    public final int hashCode() {
        int result = 17;
        result = 31 * result + name.hashCode();
        result = 31 * result + host.pattern().hashCode();
        if (aliases != null) {
            result = 31 * result + new HashSet<>(Arrays.asList(aliases)).hashCode();
        } else {
            result = 31 * result;
        }
        if (patterns != null) {
            final Set<String> set = new HashSet<>();
            for (final Pattern pattern : patterns) {
                set.add(pattern != null ? pattern.pattern() : null);
            }
            result = 31 * result + set.hashCode();
        } else {
            result = 31 * result;
        }
        result = 31 * result + flags;
        result = 31 * result + category;
        return result;
    }

    /**
     * Equal when both are null, or when both have the same length and the same set of entries;
     * with duplicates, ["a","a","b"] equals ["a","b","b"].
     */
    private boolean arrayEquals(final @Nullable String[] a, final @Nullable String[] b) {
        if (a == null && b == null) {
            return true;
        } else if (a == null || b == null) {
            return false;
        }
        final int alength = a.length;
        final int blength = b.length;
        if (alength != blength) {
            return false;
        }
        final Set<String> set1 = new HashSet<>(Arrays.asList(a));
        final Set<String> set2 = new HashSet<>(Arrays.asList(b));
        return set1.equals(set2);
    }

    /**
     * Same rule as the String version, applied to each pattern's source text, with a null entry
     * counted as the text null.
     */
    private boolean arrayEquals(final @Nullable Pattern[] a, final @Nullable Pattern[] b) {
        if (a == null && b == null) {
            return true;
        } else if (a == null || b == null) {
            return false;
        }
        final int alength = a.length;
        final int blength = b.length;
        if (alength != blength) {
            return false;
        }
        final Set<String> set1 = new HashSet<>();
        for (final Pattern pattern : a) {
            set1.add(pattern != null ? pattern.pattern() : null);
        }
        final Set<String> set2 = new HashSet<>();
        for (final Pattern pattern : b) {
            set2.add(pattern != null ? pattern.pattern() : null);
        }
        return set1.equals(set2);
    }

    public interface ThumbnailRetrieverCallback {
        void onRetrieved(@IntRange int tabId, @NonNull String endPoint, @NonNull String contentUrl);
    }

    /**
     * Gson adapter that prints the stack trace and returns null when the JSON is not an object or
     * the constructor rejects an empty name or host.
     */
    public static final class Deserializer implements JsonDeserializer<WebSite> {
        @Override
        public final WebSite deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
            try {
                final JsonObject element = json.getAsJsonObject();

                // A missing flags field defaults to 0b11, both blocking kinds, and a missing
                // category to 1; missing aliases or patterns become empty arrays.
                return new WebSite(
                        getString(element, "name"),
                        getString(element, "host"),
                        getStringArray(element, "aliases"),
                        getStringArray(element, "patterns"),

                        getInt(element, "flags", 0b11),
                        getInt(element, "category", 1)
                );
            } catch (JsonParseException | IllegalStateException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Keeps the entries in order, trimmed, skipping blank ones; a missing tag gives an empty
         * array, never null.
         */
        private String[] getStringArray(@Nullable final JsonObject object, @NonNull final String tag) {
            if (object == null) {
                throw new IllegalStateException(String.format(Locale.US, "Could not parse String[] for `%s`", tag));
            }
            final JsonArray stringArray = object.getAsJsonArray(tag);
            final List<String> strings = new ArrayList<>();
            for (int i = 0; stringArray != null && stringArray.size() > 0 && i < stringArray.size(); i++) {
                final String s = getString(stringArray.get(i));
                if (!TextUtils.isEmpty(s)) {
                    strings.add(s);
                }
            }
            return strings.toArray(new String[strings.size()]);
        }

        @Nullable
        private String getString(@Nullable final JsonObject object, @NonNull final String tag) {
            if (object == null) {
                throw new IllegalStateException(String.format(Locale.US, "Could not parse String[] for `%s`", tag));
            }
            // Trimming means a name of only spaces becomes empty and is rejected by the
            // constructor, just as an absent name or host, which comes back as null.
            return object.has(tag) ? object.get(tag).getAsString().trim() : null;
        }

        @Nullable
        private String getString(@Nullable final JsonElement object) {
            final String value = object != null ? object.getAsString() : null;
            return value != null ? value.trim() : null;
        }

        /**
         * The fallback is used only when the tag is absent.
         */
        private int getInt(@Nullable final JsonObject object, @NonNull final String tag, final int fallback) {
            if (object == null) {
                throw new IllegalStateException(String.format(Locale.US, "Could not parse String[] for `%s`", tag));
            }
            return object.has(tag) ? object.get(tag).getAsInt() : fallback;
        }
    }
}
