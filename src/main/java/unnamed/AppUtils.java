/*
 * Static helpers for tab wiring, compact count labels, analytics logging and URL display.
 * formatCount picks a band by magnitude and hands off to formatDecimal or formatWhole. Both of
 * those divide with floorDiv and append a localized suffix read from resources. logAnalyticsEvent
 * sends every event to Firebase Analytics first and then to Answers, either as an invite or as a
 * custom event.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.InviteEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class AppUtils {


    /**
     * Connects the tabs to the pager and then posts runnable. This happens at once if the tab
     * layout is already laid out, otherwise on its first layout change.
     */
    public static void attachWhenLaidOut(@NonNull final TabLayout tabLayout, @NonNull final ViewPager viewPager, @Nullable final Runnable runnable) {
        if (ViewCompat.isLaidOut(tabLayout)) {
            tabLayout.setupWithViewPager(viewPager, true);
            tabLayout.post(runnable);
            return;
        }
        tabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public final void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                // The listener removes itself first so the setup runs only once, even though
                // layout changes keep arriving afterwards.
                tabLayout.removeOnLayoutChangeListener(this);
                tabLayout.setupWithViewPager(viewPager, true);
                tabLayout.post(runnable);
            }
        });
    }

    // Integer division rounded toward negative infinity
    private static int floorDiv(final int dividend, final int divisor) {
        final int quotient = dividend / divisor;
        // When the signs differ and the division is not exact, Java's truncation went toward zero,
        // so one is subtracted. For example, -7 / 2 truncates to -3, and -3 * 2 is not -7, so the
        // result is -4.
        if ((dividend ^ divisor) < 0 && quotient * divisor != dividend) {
            return quotient - 1;
        }
        return quotient;
    }

    private static String formatWhole(final int value, final int unit, final String suffix) {
        return Integer.toString(floorDiv(value, unit)) + suffix;
    }

    // Shows one decimal digit only when it is above maxHiddenDigit
    private static String formatDecimal(final int value, final int unit, final int maxHiddenDigit, final String suffix) {
        // Scaling by ten before dividing keeps one extra digit: 15678 with unit 1000 gives 156,
        // split into the whole part "15" and the digit "6". The last character is always the
        // tenths digit. For the counts formatCount passes, the quotient has at least two digits,
        // so the whole part is never empty.
        final String tenths = String.valueOf(floorDiv(value * 10, unit));
        String wholePart = tenths.substring(0, tenths.length() - 1);
        String decimalDigit = tenths.substring(tenths.length() - 1);
        final int intValue = Integer.valueOf(decimalDigit);
        String result;
        // With maxHiddenDigit 5, 12345 gives digit 3 and prints "12", while 15678 prints "15.6".
        // With 0, any nonzero digit shows, so 12,300,000 prints "12.3" and 12,000,000 prints "12".
        if (intValue >= 0 && intValue <= maxHiddenDigit) {
            result = wholePart;
        } else {
            result = wholePart + "." + decimalDigit;
        }
        return result + suffix;
    }

    /**
     * Bands: below 10000 the plain number; below 100000 thousands with a hidden digit up to 5;
     * below one million whole thousands (123456 gives "123" plus the suffix); below 100 million
     * millions with one decimal; below one billion whole millions; larger counts use the count_max
     * string. Negative counts fall into the first band. The upper bound of each decimal band keeps
     * value * 10 within int range.
     */
    public static String formatCount(final int count, final Resources resources) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000) {
            return formatDecimal(count, 1000, 5, resources.getString(R.string.count_suffix_thousand));
        }
        if (count < 1000000) {
            return formatWhole(count, 1000, resources.getString(R.string.count_suffix_thousand));
        }
        if (count < 100000000) {
            return formatDecimal(count, 1000000, 0, resources.getString(R.string.count_suffix_million));
        }
        if (count < 1000000000) {
            return formatWhole(count, 1000000, resources.getString(R.string.count_suffix_million));
        }
        return resources.getString(R.string.count_max);
    }


    /**
     * A null activity drops the event entirely. A negative value means no value: it is left out of
     * the Firebase bundle, and the Answers attribute then falls back to source.
     */
    public static void logAnalyticsEvent(@NonNull final String eventName, final int value, final String source, final Activity activity) {
        if (activity == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        if (value >= 0) {
            bundle.putLong("value", value);
        }
        if (source != null && source.length() != 0) {
            bundle.putString("source", source);
        }
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle);
        // Share events go to Answers as an invite with value as its IDs attribute, and skip the
        // custom event below.
        if (eventName.equals("share")) {
            Answers.getInstance().logInvite(new InviteEvent().putMethod("AppInviteInvitation").putCustomAttribute("IDs", value));
            return;
        }
        final CustomEvent customEvent = new CustomEvent(eventName);
        if (value >= 0) {
            customEvent.putCustomAttribute(eventName, value);
        } else {
            // With no value and an empty source there is no attribute to send, so Answers gets
            // nothing even though Firebase already logged the event.
            if (TextUtils.isEmpty(source)) {
                return;
            }
            customEvent.putCustomAttribute(eventName, source);
        }
        Answers.getInstance().logCustom(customEvent);
        Log.e("FabricCustom", eventName + ":" + source);
    }

    public static String stripScheme(final String s) {
        final String trim = s.trim();
        if (trim.startsWith("https://")) {
            return trim.substring("https://".length());
        }
        if (trim.startsWith("http://")) {
            return trim.substring("http://".length());
        }
        return trim;
    }
}
