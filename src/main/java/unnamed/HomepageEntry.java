/*
 * Value object for a homepage choice: id, title and icon resources, URL and an enabled flag, of
 * which only url can change after construction.
 */
package unnamed;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

public class HomepageEntry {
    public final String id;
    @StringRes
    public final int titleRes;
    @DrawableRes
    public final int iconRes;
    public final boolean enabled;
    public String url;

    public HomepageEntry(@NonNull String id, @StringRes int titleRes, @NonNull String url, @DrawableRes int iconRes) {
        this(id, titleRes, url, iconRes, true);
    }

    public HomepageEntry(@NonNull String id, @StringRes int titleRes, @NonNull String url, @DrawableRes int iconRes, boolean enabled) {
        this.id = id;
        this.url = url;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof HomepageEntry)) {
            return false;
        }

        final HomepageEntry that = (HomepageEntry) o;
        // All five fields must match; TextUtils.equals treats two null strings as equal.
        return TextUtils.equals(this.id, that.id)
                && TextUtils.equals(this.url, that.url)
                && this.titleRes == that.titleRes
                && this.iconRes == that.iconRes
                && this.enabled == that.enabled;
    }

    @Override
    public int hashCode() {
        // Mixes id, titleRes, iconRes and enabled with the 17/31 scheme but leaves out url, so
        // equal entries still hash alike and changing url keeps the hash, and any adapter id built
        // from it. A null id throws here.
        int result = 17;
        result = 31 * result + id.hashCode();

        result = 31 * result + titleRes;
        result = 31 * result + iconRes;
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }
}
