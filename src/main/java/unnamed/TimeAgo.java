package unnamed;

import android.content.res.Resources;

import java.util.Date;

import org.chromium.base.ContextUtils;

public final class TimeAgo
{
    /**
     * Returns a relative-time label using the largest whole unit that is at least 1. Units are
     * 365-day years, 30-day months and 7-day weeks.
     */
    public static String formatTimeAgo(final Date date) {
        long elapsed = System.currentTimeMillis() - date.getTime();
        // Future dates are clamped to zero, so they get the smallest label.
        if (elapsed < 0L) {
            elapsed = 0L;
        }
        // Example: 45 days gives months = 1, weeks = 6 and days = 45. Months is checked first, so
        // the one-month string wins.
        final int years = (int)(elapsed / 31536000000L);
        final int months = (int)(elapsed / 2592000000L);
        final int weeks = (int)(elapsed / 604800000L);
        final int days = (int)(elapsed / 86400000L);
        final int hours = (int)(elapsed / 3600000L);
        final int minutes = (int)(elapsed / 60000L);
        String s;
        final Resources resources = ContextUtils.sApplicationContext.getResources();
        // The checks must go from largest unit to smallest. A count of exactly 1 uses a fixed
        // string instead of a plural.
        if (years > 0L) {
            if (years == 1L) {
                s = resources.getString(2131886230);
            }
            else {
                s = resources.getQuantityString(2131755016, years, new Object[] { years });
            }
        }
        else if (months > 0L) {
            if (months == 1L) {
                s = resources.getString(2131886228);
            }
            else {
                s = resources.getQuantityString(2131755014, months, new Object[] { months });
            }
        }
        else if (weeks > 0L) {
            if (weeks == 1L) {
                s = resources.getString(2131886229);
            }
            else {
                s = resources.getQuantityString(2131755015, weeks, new Object[] { weeks });
            }
        }
        else if (days > 0L) {
            if (days == 1L) {
                s = resources.getString(2131886226);
            }
            else {
                s = resources.getQuantityString(2131755011, days, new Object[] { days });
            }
        }
        else if (hours > 0L) {
            if (hours == 1L) {
                s = resources.getString(2131886355);
            }
            else {
                s = resources.getQuantityString(2131755012, hours, new Object[] { hours });
            }
        }
        else if (minutes > 0L) {
            if (minutes == 1L) {
                s = resources.getString(2131886227);
            }
            else {
                s = resources.getQuantityString(2131755013, minutes, new Object[] { minutes });
            }
        }
        else {
            s = resources.getString(2131886935);
        }
        return s;
    }
}
