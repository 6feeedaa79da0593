/*
 * Parses a JSON array of WebSite entries from an app asset once, at construction, and answers
 * lookups by URL or by a page's end and start points. A read or parse failure, or an empty array,
 * leaves sites as an empty array, so lookups then return null instead of failing.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.WebSite;

import org.chromium.net.GURLUtils;

/**
 * Loads the {@link WebSite} list from an asset file
 * Provides {@link #findSiteByUrl(String)}
 */
public final class SiteRegistry {

    @NonNull
    private final WebSite[] sites;

    public SiteRegistry(final WireApplication application, final GsonWrapper gson, final String fileName) {
        WebSite[] sites = null;
        System.currentTimeMillis();
        try (final InputStream is = application.getAssets().open(fileName)) {
            // The buffer is sized by available() and filled with one read; a read that returns -1
            // becomes an IOException so it takes the same fallback path.
            final byte[] buffer = new byte[is.available()];
            if (is.read(buffer) != -1) {
                sites = gson.fromJson(buffer, WebSite[].class);
            } else throw new IOException("nothing to read... ¯\\_(ツ)_/¯");
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        } finally {
            if (sites != null && sites.length > 0)
                this.sites = sites;
            else
                this.sites = new WebSite[0];
        }
    }

    @Nullable
    public final WebSite findSiteByUrl(@Nullable final String url) {
        // Empty strings and non-web links return null before the scan; otherwise the first entry
        // that the loop matches is returned.
        if (TextUtils.isEmpty(url) || !GURLUtils.isWebLink(url))
            return null;
        for (WebSite site : sites) {
            if (site.equals(url))
                return site;
        }
        return null;
    }

    @Nullable
    public final WebSite findSiteByPage(@Nullable final Page page) {
        if (page == null)
            return null;
        // The end point is tried first, so it wins when both points match an entry.
        WebSite site = findSiteByUrl(page.getEndPoint());
        if (site != null) return site;
        site = findSiteByUrl(page.getStartPoint());
        return site;
    }
}
