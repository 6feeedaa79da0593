/*
 * Styles a follow button from a state bit mask. The flags pick one of three sets of label,
 * background, icon and color, and the label becomes a spannable string whose first character is
 * covered by the tinted icon, drawn through CenteredImageSpan.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.widget.Button;

import kr.co.zalsario.wire.model.Profile;

public final class ButtonStyler {
    public static void styleButton(@NonNull Button button, int subscribeView) {
        // Keeps the raw mask on the view, so the current state can be read back from the button.
        button.setTag(subscribeView);
        // With no transformation the label is shown exactly as given, span included.
        button.setTransformationMethod(null);
        int resource;       // label string
        int background;     // background drawable
        int icon;           // icon drawable
        int color;          // text and icon color
        Context ctx = button.getContext();
        final boolean notSubscribable = (subscribeView & Profile.FLAG_FOLLOW_REQUEST) > 0;
        final boolean isSubscribed = (subscribeView & Profile.FLAG_FOLLOWING) > 0;

        // Following is tested first, so a mask with both flags set gets the subscribed style.
        if (isSubscribed) {
            resource = R.string.subscribed;
            background = R.drawable.bg_button_subscribed;
            icon = R.drawable.img_direction_double_closed;
            color = R.color.color_subscribed;
        } else if (notSubscribable) {
            resource = R.string.follow_requested;
            background = R.drawable.bg_button_not_subscribable;
            icon = R.drawable.img_direction_double_disabled;
            color = R.color.color_not_subscribable;
        } else {
            resource = R.string.subscribe;
            background = R.drawable.bg_button_subscribe;
            icon = R.drawable.img_direction_doubled;
            color = R.color.colorAccent;
        }

        String text = ctx.getString(resource);
        SpannableString str = new SpannableString(text);
        Drawable iconDrawable = ImageUtils.tintedDrawable(ctx, icon, color, false);
        // The span covers index 0 to 1, so the icon takes the place of the label's first
        // character; the label string must have at least one character.
        str.setSpan(new CenteredImageSpan(iconDrawable), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setText(str);
        button.setTextColor(ContextCompat.getColor(ctx, color));
        button.setBackgroundResource(background);
        button.refreshDrawableState();
    }
}
