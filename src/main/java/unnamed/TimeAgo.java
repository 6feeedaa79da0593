/*
 * Turns a past date into a relative-time label. The elapsed milliseconds are divided into whole
 * years, months, weeks, days, hours and minutes, and the largest unit that is at least one picks
 * the string. Exactly one uses a fixed singular string; larger counts use a quantity string with
 * the count. Under one minute yields the "now" string.
 */
package unnamed;

import android.content.res.Resources;

import java.util.Date;

import org.chromium.base.ContextUtils;

public final class TimeAgo
{
    public static String formatTimeAgo(final Date date) {
        // Future dates count as zero elapsed and produce the "now" string.
        long elapsed = System.currentTimeMillis() - date.getTime();
        if (elapsed < 0L) {
            elapsed = 0L;
        }
        // Unit lengths are fixed rather than calendar-based: a year is 365 days, a month 30 days,
        // a week 7 days. For example, 45 days gives months 1 and the single-month string, while 20
        // days gives weeks 2 and the plural weeks string with 2.
        final int years = (int)(elapsed / 31536000000L);
        final int months = (int)(elapsed / 2592000000L);
        final int weeks = (int)(elapsed / 604800000L);
        final int days = (int)(elapsed / 86400000L);
        final int hours = (int)(elapsed / 3600000L);
        final int minutes = (int)(elapsed / 60000L);
        String s;
        // Reads the application context from ContextUtils, so that context must be set before the
        // first call.
        final Resources resources = ContextUtils.sApplicationContext.getResources();
        if (years > 0L) {
            if (years == 1L) {
                s = resources.getString(R.string.time_ago_year);
            }
            else {
                // The count serves both as the plural selector and as the format argument.
                s = resources.getQuantityString(R.plurals.years_ago, years, new Object[] { years });
            }
        }
        else if (months > 0L) {
            if (months == 1L) {
                s = resources.getString(R.string.time_ago_month);
            }
            else {
                s = resources.getQuantityString(R.plurals.months_ago, months, new Object[] { months });
            }
        }
        else if (weeks > 0L) {
            if (weeks == 1L) {
                s = resources.getString(R.string.time_ago_week);
            }
            else {
                s = resources.getQuantityString(R.plurals.weeks_ago, weeks, new Object[] { weeks });
            }
        }
        else if (days > 0L) {
            if (days == 1L) {
                s = resources.getString(R.string.time_ago_day);
            }
            else {
                s = resources.getQuantityString(R.plurals.days_ago, days, new Object[] { days });
            }
        }
        else if (hours > 0L) {
            if (hours == 1L) {
                s = resources.getString(R.string.time_ago_hour);
            }
            else {
                s = resources.getQuantityString(R.plurals.hours_ago, hours, new Object[] { hours });
            }
        }
        else if (minutes > 0L) {
            if (minutes == 1L) {
                s = resources.getString(R.string.time_ago_minute);
            }
            else {
                s = resources.getQuantityString(R.plurals.minutes_ago, minutes, new Object[] { minutes });
            }
        }
        else {
            s = resources.getString(R.string.time_ago_now);
        }
        return s;
    }
}
