/*
 * Shows one clip row: a page title, the first feed's date and clip count, and a tag line with an
 * optional add-tag icon. bindPage fills the title, date and count and sets isOwn, which setTags
 * then reads, so bindPage must run before setTags. setTags stores the tag text, and updateTagText
 * rebuilds what is shown from it on every measure and layout pass, so the text is re-ellipsized as
 * widths change. setStored dims the tags and count, shows the state icon and narrows the tag area
 * in onLayout. isOwn and isStored survive instance-state save and restore.
 */
package kr.co.zalsario.wire.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;

import org.chromium.chrome.browser.widget.TintedDrawable;

import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.CenteredImageSpan;
import unnamed.FixedWidthSpan;
import unnamed.HtmlMetaUtils;
import unnamed.ImageUtils;
import unnamed.TimeAgo;

public class ClipView extends LinearLayout {
    /**
     * True only when a signed-in user owns the page's first feed; it switches the tag line between
     * plain "#tags" text and owner styling with the prompt and icon.
     */
    public boolean isOwn = false;
    /**
     * Changed only through setStored, which also updates the state icon and alpha; while true,
     * onLayout ends the tag view before the state icon.
     */
    private boolean isStored = false;

    /**
     * Last tag text built by setTags, kept so measure and layout passes can re-ellipsize it for
     * each new width.
     */
    private CharSequence text;
    /**
     * Pixels kept free at the end of a single-line owner tag for the add-tag icon: icon size plus
     * spacing.
     */
    private int reservedWidth = 0;
    private int iconSpacing = 0;

    public boolean showIcon = true;

    private View endAnchor;
    public ImageView iconView;
    public TextView tagView;
    private TextView titleView;
    public TextView countView;
    private TextView dateView;
    private TextView stateIconView;
    private View divider;

    private ColorStateList textColors;
    @ColorInt
    private int defaultColor;

    public ClipView(@NonNull Context context) {
        this(context, null);
    }

    public ClipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, R.layout.layout_clip_view, this);
        setOrientation(HORIZONTAL);
        setWeightSum(1);

        showIcon = true;
        // In the layout editor the constructor stops after inflating, so the child view fields
        // stay null there.
        if (isInEditMode())
            return;

        textColors = ContextCompat.getColorStateList(context, R.color.clip_tag_text);
        defaultColor = ContextCompat.getColor(context, R.color.clip_tag_default);

        endAnchor = findViewById(R.id.endAnchor);
        iconView = (ImageView) findViewById(R.id.icon);
        tagView = (TextView) findViewById(R.id.tags);
        titleView = (TextView) findViewById(R.id.title);
        countView = (TextView) findViewById(R.id.clipCount);
        dateView = (TextView) findViewById(R.id.date);
        stateIconView = (TextView) findViewById(R.id.stateIcon);
        divider = findViewById(R.id.divider);

        int iconSize = getResources().getDimensionPixelSize(R.dimen.clip_tag_icon_size);
        iconSpacing = getResources().getDimensionPixelSize(R.dimen.clip_tag_icon_spacing);
        // For example, a 24 px icon and 8 px spacing reserve 32 px.
        reservedWidth = iconSize + iconSpacing;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ClipView", super.onSaveInstanceState());
        bundle.putBoolean("ClipView.Extra.IsOwn", isOwn);
        bundle.putBoolean("ClipView.Extra.IsStored", isStored);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Parcelable superState = state;
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            superState = bundle.getParcelable("ClipView");
            isOwn = bundle.getBoolean("ClipView.Extra.IsOwn", isOwn);
            // Goes through setStored rather than the field so the state icon and alpha match the
            // restored flag.
            setStored(bundle.getBoolean("ClipView.Extra.IsStored", isStored));
        }
        super.onRestoreInstanceState(superState);
    }

    public final void bindPage(@NonNull Page page) {
        AppComponent appComponent = WireApplication.getComponent(getContext());

        String pageTitle = HtmlMetaUtils.normalizeText(page.getTitle());
        // When the normalized title is empty, the endpoint with its scheme stripped is shown
        // instead.
        String titleText = TextUtils.isEmpty(pageTitle) ? AppUtils.stripScheme(page.getEndPoint()) : pageTitle;
        titleView.setText(titleText);

        // Only the first feed sets date, count and ownership; without one the row shows no date, a
        // zero count and non-owner styling.
        Feed feed = page.getFeed(0);
        if (feed == null) {
            isOwn = false;
            setDate(null);
            setCount(0);
            return;
        }

        String userId = appComponent.preferences().get(AccountPreferences.class).getUserId();
        // Ownership needs an authenticated session, a non-null owner, and that owner's object id
        // equal to the stored user id.
        isOwn = appComponent.isAuthenticated()
                && feed.getOwner() != null
                && TextUtils.equals(userId, feed.getOwner().getObjectId());

        setDate(feed.getCreatedAt());
        setCount(feed.getClipCount());
    }

    private void setDate(@Nullable Date date) {
        String dateText = null;
        if (date != null) {
            // A null date leaves the date view empty.
            dateText = TimeAgo.formatTimeAgo(date);
        }
        dateView.setText(dateText);
    }

    public final void setCount(int count) {
        String postCount = getResources().getString(R.string.clip_count, AppUtils.formatCount(count, getResources()));
        countView.setText(postCount);
    }

    public final void setStored(boolean stored) {
        isStored = stored;
        stateIconView.setVisibility(stored ? VISIBLE : GONE);

        // Stored rows dim the tags and count to half opacity; other rows are fully opaque.
        float alpha = stored ? 0.5f : 1.0f;
        tagView.setAlpha(alpha);
        countView.setAlpha(alpha);
    }

    public final void setTags(@Nullable CharSequence tags) {
        final boolean hasTags = !TextUtils.isEmpty(tags);

        CharSequence value;
        // Non-owners see plain "#tags" text without an icon; empty or null tags show nothing.
        if (!isOwn) {
            value = hasTags ? String.format(Locale.US, "#%s", tags) : "";
        }
        else {
            // An owner with no tags sees the add-tag prompt string instead.
            String suffix = hasTags ? String.format(Locale.US, "#%s", tags) : getResources().getString(R.string.clip_add_tag);
            SpannableString suffixText = new SpannableString(suffix);
            if (!hasTags) {
                // The prompt colour comes from the tag colour list: the enabled state when not
                // stored, the negated (not-enabled) state when stored, with defaultColor as
                // fallback.
                int[] states = {isStored ? -android.R.attr.state_enabled : android.R.attr.state_enabled};
                int color = textColors.getColorForState(states, defaultColor);
                suffixText.setSpan(new ForegroundColorSpan(color), 0, suffixText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            value = suffixText;
        }

        text = value != null ? value : "";

        // Before the first layout the width is 0, so the full text is shown without ellipsizing;
        // onMeasure and onLayout redo it with real widths.
        int width = tagView.getWidth();
        updateTagText(width, width == 0);
    }

    public final void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    private void updateTagText(int width, boolean forceFullText) {
        SpannableStringBuilder text = new SpannableStringBuilder();

        if (!isOwn) {
            text.append(this.text != null ? this.text : "");
        }
        else if (tagView.getMaxLines() == 1 && !forceFullText) {
            // Clamped at 0 so a width smaller than the reserve never gives a negative limit.
            float constraint = Math.max(width - reservedWidth, 0);
            text.append(TextUtils.ellipsize(this.text, tagView.getPaint(), constraint, TextUtils.TruncateAt.END));
            if (showIcon)
                text.append(createIconText(getContext(), iconSpacing));
        }
        else {
            // For multi-line or forced text, the full text comes first and the icon follows,
            // wrapping if needed.
            text.append(this.text != null ? this.text : "");
            if (showIcon)
                text.append(createIconText(getContext(), iconSpacing));
        }

        tagView.setText(text, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reads the tag view's width as measured by the pass above.
        final int width = tagView.getMeasuredWidth();
        updateTagText(width, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The tag view is stretched to the end anchor's right edge, less the state icon's width
        // when stored so the two don't overlap.
        final int right = isStored
                ? endAnchor.getRight() - stateIconView.getWidth()
                : endAnchor.getRight();
        final int server = right - tagView.getLeft();

        // Re-lays out the tag view after the parent's pass, replacing the width it got there, and
        // then re-ellipsizes the text for that width.
        tagView.layout(tagView.getLeft(), tagView.getTop(), server, tagView.getBottom());
        updateTagText(server, false);
    }

    private static CharSequence createIconText(Context context, int spaceSize) {
        TintedDrawable next = ImageUtils.tintedDrawable(context, R.drawable.ic_tag_add, R.color.clip_tag_text, false);

        // Two placeholder characters: the first is drawn as a gap of spaceSize pixels, the second
        // as the tinted add-tag drawable.
        SpannableString suffixIcon = new SpannableString("_+");
        suffixIcon.setSpan(new FixedWidthSpan(spaceSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        suffixIcon.setSpan(new CenteredImageSpan(next), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return suffixIcon;
    }
}
