/*
 * Shows a confirmation screen after a page is clipped or saved. The screen has a thumbnail
 * preview, the page title and the page's tags drawn as rounded boxes, then plays a
 * shrink-and-slide animation and closes itself two seconds later. newIntent parks the page and
 * thumbnail in TempObjectRegistry and passes only the key, and onCreate takes that payload back,
 * falling back to the page JSON kept in the saved state. Three Property objects drive the
 * animation by rewriting layout params and translations from shared progress fields, run in order
 * by an AnimatorSet posted on slideHandler. Tapping the tags opens TagEditorActivity, and
 * auto-finish stays off until onActivityResult rebinds the tags and replays the slide.
 */
package kr.co.zalsario.wire.ui.clip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.Pair;
import android.util.Property;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;

import org.chromium.base.ApiCompatibilityUtils;
import org.chromium.ui.interpolators.BakedBezierInterpolator;

import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.HtmlMetaUtils;
import unnamed.TempObjectRegistry;

public class ClipCaptureActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Owner profile from the app component; onCreate refuses to run without it.
     */
    private Profile profile;
    /**
     * Page currently shown; onActivityResult replaces it with the edited copy, and bindTags reads
     * its type and tags.
     */
    private Page page;
    private TextView tagsView;
    /**
     * Latest animation set, kept so onDestroy can cancel it; each scheduleSlideAnimation run
     * overwrites it.
     */
    private AnimatorSet animatorSet;

    /**
     * Carries the page and its thumbnail in memory through TempObjectRegistry, since only the
     * registry key goes into the intent.
     */
    static final class CapturePayload {
        Page page = null;
        Bitmap thumbnail = null;

        CapturePayload(Page page, Bitmap thumbnail) {
            this.page = page;
            this.thumbnail = thumbnail;
        }
    }

    /**
     * Builds the launch intent. Only bit 0 of clipFlags is kept, as 1 or 0: for example, flags 3
     * gives 1 (saved title) and flags 2 gives 0 (clipped title).
     */
    public static Intent newIntent(Activity origin, int clipFlags, Page page, Bitmap thumbnail) {
        final Intent intent = new Intent(origin, ClipCaptureActivity.class);
        intent.putExtra("ClipCaptureActivity.Extra.Feed.Saved", (clipFlags & 1) > 0 ? 1 : 0);
        intent.putExtra("ClipCaptureActivity.Extra.UUID.Page", TempObjectRegistry.store(new CapturePayload(page, thumbnail)));
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later step assumes an owner profile, so a missing one fails fast here.
        profile = getAppComponent().ownProfile();
        if (profile == null) {
            throw new IllegalStateException("null profile");
        }

        final Intent intent = getIntent();
        CapturePayload payload = null;
        {
            // The payload is present only when the registry still holds the key (retrieve drops
            // it). Otherwise savedPage, read back from the saved state on a recreation, is used.
            if (savedInstanceState != null) savedPage = getAppComponent().gson().fromJson(savedInstanceState.getString("ClipCaptureActivity.Extra.Page.Saved"), Page.class);
            // On a first launch this yields the payload. When the key is gone or holds another
            // type, payload stays null and the page comes from savedPage, with no thumbnail.
            Object object = TempObjectRegistry.retrieve(intent.getStringExtra("ClipCaptureActivity.Extra.UUID.Page"));
            if (object instanceof CapturePayload) {
                payload = (CapturePayload) object;
            }
            page = payload != null ? payload.page : savedPage;
            // Neither source produced a page, for example after recreation with no saved JSON, so
            // the screen cannot be built.
            if (page == null) {
                throw new IllegalStateException("null page");
            }
            // Keeps savedPage in step so onSaveInstanceState always has the current page to write.
            savedPage = page;
        }

        final int pageType = page.getType();
        // The special page type switches to the purple theme, and this must happen before
        // setContentView for the inflated views to pick it up.
        if (pageType == 8388608) {
            setTheme(R.style.AppTheme_ClipCapture_Purple);
        }

        setContentView(R.layout.activity_clip_capture);

        // The thumbnail exists only in the in-memory payload, so a screen rebuilt from saved state
        // keeps the layout's default image.
        if (payload != null && payload.thumbnail != null) {
            ((ImageView) findViewById(R.id.image)).setImageBitmap(payload.thumbnail);
        }

        // Reads back the 0/1 flag written by newIntent to choose the toolbar title.
        final boolean isFeedSaved = intent.getIntExtra("ClipCaptureActivity.Extra.Feed.Saved", 0) > 0;
        // Toolbar setup
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(isFeedSaved
                ? R.string.clip_capture_title_saved
                : R.string.clip_capture_title_clipped);
        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Animation setup
        previewFrame = findViewById(R.id.previewFrame);

        final Resources resources = getResources();
        // Fixed base height of the preview frame; the progress properties scale it between 1x and
        // 2x this value.
        frameBaseHeight = resources.getDimensionPixelSize(R.dimen.clip_capture_frame_height);

        previewContainer = findViewById(R.id.preview);
        previewMinWidth = resources.getDimensionPixelSize(R.dimen.clip_thumbnail_width);
        // The collapsed preview must still fit the thumbnail plus the title line, so its minimum
        // height adds both dimensions.
        previewMinHeight = resources.getDimensionPixelSize(R.dimen.clip_thumbnail_height)
                + resources.getDimensionPixelSize(R.dimen.clip_capture_title_height);
        // marginStart is the top margin at progress 1 and marginEnd the margin at progress 0.
        marginStart = resources.getDimensionPixelSize(R.dimen.clip_capture_margin_start);
        marginEnd = resources.getDimensionPixelSize(R.dimen.clip_capture_margin_end);
        final String normalized = HtmlMetaUtils.normalizeText(page.getTitle());
        // When the title normalizes to empty, the start point without its scheme is shown instead.
        final String strippedTitle = TextUtils.isEmpty(normalized)
                ? AppUtils.stripScheme(page.getStartPoint())
                : normalized;
        ((TextView) findViewById(R.id.text_page_title)).setText(strippedTitle);
        // For the special type, the toolbar title is repainted white on purple, and the action
        // bar, frame and flag views get the special colours and text. purpleColor is a field set
        // at construction, so it is ready here.
        if (pageType == 8388608) {
            SpannableString title = new SpannableString(toolbar.getTitle());
            title.setSpan(new ForegroundColorSpan(Color.WHITE), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setSpan(new BackgroundColorSpan(purpleColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setTitle(title);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(purpleColor));
            previewFrame.setBackgroundResource(R.color.clip_capture_flag_color);
            ((ImageView) findViewById(R.id.flag_icon)).setImageResource(R.drawable.ic_flag_special);
            ((ImageView) findViewById(R.id.flag_icon)).setColorFilter(ApiCompatibilityUtils.getColor(resources, R.color.clip_capture_flag_color), PorterDuff.Mode.SRC_IN);
            ((TextView)findViewById(R.id.flag_text)).setText(R.string.clip_capture_flag_text);
        }

        tagsView = (TextView) findViewById(R.id.text_tags);
        // Must run after page is settled, because the span colour and the tag text both come from
        // it.
        bindTags(tagsView);

        hintLeft = findViewById(R.id.clip_content_container);
        hintRight = findViewById(R.id.action_hint);
        tagRow = findViewById(R.id.body_container);
        // Make sure they're visible for animation;
        // If the tag activity is launched, we'll need to make them visible again.
        hintLeft.setVisibility(View.VISIBLE);
        hintRight.setVisibility(View.VISIBLE);
        // These three views can be left GONE by an earlier run of onAnimationEnd, so they are
        // forced visible before the slide animation moves them.
        tagRow.setVisibility(View.VISIBLE);

        firstRunHint = findViewById(R.id.first_run_text);

        final SettingsPreferences preferences = WireApplication.getComponent().preferences().get(SettingsPreferences.class);
        // Shows the first-run hint only once: the preference is flipped right away, and the hint
        // starts transparent so slideProperty can fade it in as 1 - progress.
        if (!preferences.isFirstRunCapture()) {
            preferences.setFirstRunCapture(true);
            firstRunHint.setVisibility(View.VISIBLE);
            firstRunHint.setAlpha(0f);
        }

        // --------------------------------------------------------------------------------------
        // Other event handlers

        findViewById(R.id.button_clear).setOnClickListener(this);

        // start animations
        scheduleSlideAnimation(true);
    }

    @Override
    protected final void injectComponent(AppComponent appComponent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // savedPage rather than page is written, and the two are kept equal wherever page changes;
        // onCreate and onRestoreInstanceState both read this key.
        outState.putString("ClipCaptureActivity.Extra.Page.Saved", getAppComponent().gson().toJson(savedPage));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart and only when a saved bundle exists, re-reading the same JSON that
        // onCreate already parsed.
        super.onRestoreInstanceState(savedInstanceState);

        final String strModel = savedInstanceState.getString("ClipCaptureActivity.Extra.Page.Saved", null);
        // A bundle without the page JSON means the screen cannot be restored, so it fails loudly
        // instead of leaving savedPage null.
        if (TextUtils.isEmpty(strModel)) {
            throw new RuntimeException("null `Page` model");
        }
        savedPage = getAppComponent().gson().fromJson(strModel, Page.class);
    }

    /**
     * Helper class for Layout guest word cloud
     */
    final class TagSpan extends ReplacementSpan {
        /**
         * Fill of each tag box; the text inside is always white.
         */
        private int backgroundColor;
        private int textColor;

        /**
         * Final text to be drawn on the screen
         */
        String text = "";
        /**
         * Length of the final text
         */
        int textLength = 0;
        /**
         * The range of guest words.
         */
        ArrayList<Pair<Integer, Integer>> tagRanges = new ArrayList<>();

        /**
         * Builds an empty span; bindTags then appends the tag text and ranges before attaching it.
         */
        TagSpan(final int backgroundColor) {
            this.backgroundColor = backgroundColor;
            this.textColor = Color.WHITE;
        }

        @Override
        public final int getSize(Paint paint,
                                 CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // On API 22 and lower the span reports zero width, so only draw decides what appears.
            if (Build.VERSION.SDK_INT <=22) {
                return 0;
            }
            String subText = text.subSequence(start, end).toString();
            int textWidth = (int) paint.measureText(subText);
            // the tag boxes need extra space to be drawn on
            return textWidth + (int)(2.5 * 20 * tagRanges.size());
        }

        /**
         * Draws one tag as a filled rounded rectangle with a 20 px corner radius, then draws the
         * tag text 20 px in from the box's left edge at baseline y.
         */
        private void drawTagBox(Canvas canvas, CharSequence text,
                                int start, int end, float x, int top,
                                int guestWidth, int guestHeight, int y, Paint paint) {
            RectF rectF = new RectF(x, top, x + guestWidth, top + guestHeight);
            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, 20.f, 20.f, paint);
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x + 20.f, y, paint);
        }

        /**
         * Lays tags out by itself from the clip bounds rather than the given x, wrapping onto at
         * most two rows and ellipsizing the tag that does not fit.
         */
        @Override
        public final void draw(Canvas canvas,
                               CharSequence text, int start, int end, float ignored,
                               int top, int baseline, int bottom, Paint paint) {
            final int savedColor = paint.getColor();
            // Each row starts at the clip's left edge, and the right edge decides whether a tag
            // fits.
            final Rect savedClipBound = canvas.getClipBounds();
            int x = savedClipBound.left;
            // margin from top and bottom of the rectangles of guest words
            int marginV = 2;
            // height of each rectangle
            int height = bottom - top + marginV * 2;

            int i = 0;
            int line = 1;
            while (i < tagRanges.size() && line <= 2) { // at most 2 lines are drawn
                final int tagStart = tagRanges.get(i).first;
                final int tagEnd = tagRanges.get(i).second;
                // Box width is the measured tag text plus 40 px, which gives 20 px of padding on
                // each side to match drawTagBox.
                final int width = (int) Math.ceil(paint.measureText(text, tagStart, tagEnd))
                        + 4 * 10;
                // Row 2 sits one box height plus 10 px below row 1.
                int y = (top + marginV) + (height + 5 * 2) * (line - 1);
                // Worked case with clip 0..300 and boxes of 150, 120 and 100: 150 fits and x
                // becomes 160; 120 fits in the 140 left and x becomes 290; 100 does not fit in 10,
                // so the next branch wraps to row 2, where it fits at x = 0.
                if (savedClipBound.right - x >= width) {
                    ++i;
                    drawTagBox(canvas, text, tagStart, tagEnd, x, y, width, height, y + baseline, paint);
                    x += width + 2 * 5; // 2 paddings on each end
                } else if (x != savedClipBound.left && line != 2){
                    ++line;
                    x = savedClipBound.left;
                } else {
                    // convert current tag to ellipsize tag
                    ++i;
                    // The tag is cut down to the text that fits in the remaining width, minus the
                    // ellipsis and 40 px of padding. Its box runs to the right edge with the
                    // ellipsis drawn after the kept text, and then the row advances, which ends
                    // the loop after row 2.
                    float ellipsisize = paint.measureText("\u2026");
                    float widthParam = savedClipBound.right - x - ellipsisize - 4 * 10;
                    int breakText = paint.breakText(text, tagStart, tagEnd, true, widthParam , null);
                    drawTagBox(canvas, text, tagStart, tagStart + breakText, x, y, savedClipBound.right - x, height, y + baseline, paint);
                    canvas.drawText("\u2026", x + 2 * 10 + paint.measureText(text, tagStart, tagStart + breakText), y + baseline, paint);
                    line++;
                    x = savedClipBound.left;
                }
            }

            // Restores the caller's paint colour, since drawTagBox changed it.
            paint.setColor(savedColor);
        }
    }

    /**
     * Initialize the taglist and apply span to it
     * @param tagView the TextView that displays the tag list
     */
    private void bindTags(TextView tagView) {
        final int color;
        // The box colour follows the page type, using the same special value that picks the purple
        // theme.
        if (page.getType() == 8388608) {
            color = purpleColor;
        } else {
            color = accentColor;
        }
        final TagSpan span = new TagSpan(color);
        if (page.getTags().size() > 0) {
            // Sorts the page's own tag list in place, so the stored page keeps this order too.
            Collections.sort(page.getTags());
            for (Tag tag : page.getTags()) {
                // Skips tags whose normalized value is empty and tags of type 1. The raw value,
                // not the normalized one, is what gets shown.
                if (!TextUtils.isEmpty(HtmlMetaUtils.normalizeText(tag.getValue())) &&
                        tag.getType() != 1) {
                    final String tagText = tag.getValue();
                    if (!TextUtils.isEmpty(tagText)) {
                        // Tags are joined with no separator, and each range marks one tag; for
                        // example "news" then "tech" gives "newstech" with ranges (0,4) and (4,8),
                        // and draw spaces them into separate boxes.
                        span.text += tagText;
                        final int start = span.textLength;
                        span.textLength += tagText.length();
                        final int end = span.textLength;
                        span.tagRanges.add(new Pair<>(start, end));
                    }
                }
            }
        }
        if (!span.tagRanges.isEmpty()) {
            CharSequence text = new SpannableString(span.text);
            ((SpannableString)text).setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tagView.setText(text, TextView.BufferType.SPANNABLE);
        } else {
            // Nothing drawable was found, so a placeholder string is shown instead of an empty
            // span.
            tagView.setText(R.string.clip_capture_tags_empty);
        }
        // The tag view stays clickable in both cases, so the editor can still be opened when there
        // are no tags.
        tagView.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any animation run that is still waiting to be posted, so it cannot start on a
        // destroyed activity.
        slideHandler.removeCallbacksAndMessages(null);
        if (animatorSet != null) {
            // Cancelling runs onAnimationCancel, which can start a new auto-finish timer, so the
            // timer is cancelled only after this.
            animatorSet.cancel();
        }
        cancelAutoFinish();
        super.onDestroy();
    }

    // Automatic finication with initial clip animation
    Timer autoFinishTimer;
    /**
     * Created with the activity, so posted runs execute on the main thread's looper.
     */
    private final Handler slideHandler = new Handler();
    private Toolbar toolbar;
    private final int accentColor = Color.parseColor("#2ac8de");
    private final int purpleColor = Color.parseColor("#551a8b");
    View previewFrame;
    /**
     * Shared by progressProperty and bounceProperty: 1 is the full-size preview and 0 the
     * collapsed one.
     */
    float animationProgress = 1.0f;
    /**
     * Maps progress to layout sizes. The frame height is frameBaseHeight * (1 + progress), and
     * width, height and top margin go linearly from their minimum or end value at 0 to the
     * measured value at 1. It writes this activity's fields, not those of the object argument.
     */
    private final Property<ClipCaptureActivity, Float> progressProperty =
            new Property<ClipCaptureActivity, Float>(Float.class, "") {
                @Override
                public Float get(ClipCaptureActivity object) {
                    return object.animationProgress;
                }

                @Override
                public void set(ClipCaptureActivity object, Float progress) {
                    animationProgress = progress;
                    // The full preview size is measured lazily on the first animation frame and
                    // then cached, so the later shrinking changes cannot overwrite it.
                    if (previewBaseWidth == 0 || previewBaseHeight == 0) {
                        previewBaseWidth = previewContainer.getMeasuredWidth();
                        previewBaseHeight = previewContainer.getMeasuredHeight();
                    }
                    // If we haven't been measured, return for now.
                    if (previewBaseWidth == 0 || previewBaseHeight == 0) return;

                    int px = (int) (progress * frameBaseHeight + frameBaseHeight);
                    previewFrame.getLayoutParams().height = px;
                    previewFrame.requestLayout();

                    // At 1.15 the preview overshoots: with a base width of 400 and a minimum of
                    // 100, width = 1.15 * 300 + 100 = 445, and at 0 it is 100.
                    int width = (int) (progress * (previewBaseWidth - previewMinWidth) + previewMinWidth);
                    int height = (int) (progress * (previewBaseHeight - previewMinHeight) + previewMinHeight);
                    int topMargin = (int) (progress * (marginStart - marginEnd) + marginEnd);

                    previewContainer.getLayoutParams().width = width;
                    previewContainer.getLayoutParams().height = height;
                    ((ViewGroup.MarginLayoutParams) previewContainer.getLayoutParams()).setMargins(0, topMargin, 0, 0);
                    previewContainer.requestLayout();
                }
            };
    View previewContainer;
    int previewBaseWidth;
    int previewBaseHeight;
    int previewMinWidth;
    int previewMinHeight;
    int frameBaseHeight;
    int marginStart;
    int marginEnd;

    View firstRunHint;

    /**
     * Applies the same layout mapping as progressProperty. A separate instance lets the bounce
     * animator read its start from the value the move step left behind (1.15) and drive it down to
     * 0.
     */
    private final Property<ClipCaptureActivity, Float> bounceProperty =
            new Property<ClipCaptureActivity, Float>(Float.class, "") {
                @Override
                public Float get(ClipCaptureActivity object) {
                    return object.animationProgress;
                }

                @Override
                public void set(ClipCaptureActivity object, Float progress) {
                    animationProgress = progress;
                    if (previewBaseWidth == 0 || previewBaseHeight == 0) {
                        previewBaseWidth = previewContainer.getMeasuredWidth();
                        previewBaseHeight = previewContainer.getMeasuredHeight();
                    }
                    // If we haven't been measured, return for now.
                    if (previewBaseWidth == 0 || previewBaseHeight == 0) return;

                    int px = (int) (progress * frameBaseHeight + frameBaseHeight);
                    previewFrame.getLayoutParams().height = px;
                    previewFrame.requestLayout();

                    int width = (int) (progress * (previewBaseWidth - previewMinWidth) + previewMinWidth);
                    int height = (int) (progress * (previewBaseHeight - previewMinHeight) + previewMinHeight);
                    int topMargin = (int) (progress * (marginStart - marginEnd) + marginEnd);

                    previewContainer.getLayoutParams().width = width;
                    previewContainer.getLayoutParams().height = height;
                    ((ViewGroup.MarginLayoutParams) previewContainer.getLayoutParams()).setMargins(0, topMargin, 0, 0);
                    previewContainer.requestLayout();
                }
            };
    View hintLeft;
    View tagRow;
    View hintRight;
    /**
     * 1 keeps the hint views in place and 0 pushes them one preview width to the right;
     * onActivityResult resets it to 1 before the replay.
     */
    float slideProgress = 1.0f;
    /**
     * Slides the three hint views by (1 - progress) * previewBaseWidth; for example, a width of
     * 400 at progress 0.25 gives 300 px.
     */
    private final Property<ClipCaptureActivity, Float> slideProperty =
            new Property<ClipCaptureActivity, Float>(Float.class, "") {
                @Override
                public Float get(ClipCaptureActivity object) {
                    return object.slideProgress;
                }

                @Override
                public void set(ClipCaptureActivity object, Float progress) {
                    slideProgress = progress;
                    // Only the width is needed here, so only the width is measured lazily, unlike
                    // the two size properties.
                    if (previewBaseWidth == 0) {
                        previewBaseWidth = previewContainer.getMeasuredWidth();
                    }
                    // If we haven't been measured, skip the translation for now.
                    if (previewBaseWidth != 0) {
                        float translation = (1f - progress) * previewBaseWidth;
                        hintLeft.setTranslationX((int) translation);
                        hintRight.setTranslationX((int) translation);
                        tagRow.setTranslationX((int) translation);
                        hintLeft.getParent().requestLayout();
                    }

                    // The first-run hint fades in while the views slide out, with alpha going from
                    // 0 to 1 as progress goes from 1 to 0.
                    if (firstRunHint.getVisibility() == View.VISIBLE) {
                        firstRunHint.setAlpha(1f - progress);
                    }
                }
            };

    /**
     * Schedule the animation after some ms
     * @param startAnimation indicate whether we do two animations, or only a translation animation
     */
    private void scheduleSlideAnimation(final boolean startAnimation) {
        // The delay gives the layout time to be measured before the properties need sizes: 200 ms
        // on the first run and 600 ms on the replay after tag editing.
        slideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Animator> animators = new ArrayList<>();
                if (startAnimation) {
                    // With a single target value, each ObjectAnimator reads its start value
                    // through the property's get when it starts. The steps are: grow 1 to 1.15
                    // (160 ms), then bounce 1.15 to 0 (600 ms), then slide 1 to 0 (1000 ms).
                    Animator moveAnimation = ObjectAnimator.ofFloat(ClipCaptureActivity.this,
                            progressProperty, 1.15f);
                    moveAnimation.setDuration(160);
                    moveAnimation.setInterpolator(new LinearInterpolator());
                    animators.add(moveAnimation);

                    Animator bounce = ObjectAnimator.ofFloat(ClipCaptureActivity.this,
                            bounceProperty, 0f);
                    bounce.setDuration(600);
                    bounce.setInterpolator(BakedBezierInterpolator.TRANSFORM_CURVE);
                    animators.add(bounce);
                }
                Animator hintAnimation = ObjectAnimator.ofFloat(ClipCaptureActivity.this,
                        slideProperty, 0f);
                hintAnimation.setDuration(1000);
                hintAnimation.setInterpolator(new LinearInterpolator());
                animators.add(hintAnimation);
                animatorSet = new AnimatorSet();
                // Runs the steps one after another in list order; the replay holds only the slide
                // step.
                animatorSet.playSequentially(animators);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    // AnimatorSet also calls onAnimationEnd after a cancel, so this flag stops the
                    // end handler from running a second time.
                    boolean cancelled = false;
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // On cancel, both properties jump to 0 so the layout ends in the
                        // collapsed, slid-out state.
                        cancelled = true;
                        // jump straight to the final state
                        progressProperty.set(ClipCaptureActivity.this, 0f);
                        slideProperty.set(ClipCaptureActivity.this, 0f);

                        // start timerTask
                        cancelAutoFinish();
                        if (!awaitingTagResult) {
                            autoFinishTimer = new Timer();
                            autoFinishTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // The TimerTask runs on the Timer's own thread, not the main
                                    // thread.
                                    finish();
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cancelled) return;
                        // A full run hides the three hint views; onCreate and onActivityResult
                        // make views visible again before later slides.
                        hintLeft.setVisibility(View.GONE);
                        hintRight.setVisibility(View.GONE);
                        tagRow.setVisibility(View.GONE);

                        // start timerTask
                        cancelAutoFinish();
                        if (!awaitingTagResult) {
                            autoFinishTimer = new Timer();
                            autoFinishTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        }
                    }
                });
                animatorSet.start();
            }
        }, startAnimation? 200 : 600);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected final void onNativeLoadFailed() {
        // Without the native load the screen cannot continue, so it just closes.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);

        // The toolbar's up arrow acts the same as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_tags:
                // Stops the pending close and sets awaitingTagResult, so animation listeners that
                // fire while the editor is open do not schedule a new one.
                cancelAutoFinish();
                awaitingTagResult = true;
                // Request code 259 must match the case in onActivityResult.
                startActivityForResult(TagEditorActivity.createIntent(view.getContext(), page),
                        259);
                break;
        }
    }

    /**
     * Cancels and drops the pending close; it does nothing when no timer exists.
     */
    final void cancelAutoFinish() {
        if (autoFinishTimer != null) {
            autoFinishTimer.cancel();
            autoFinishTimer.purge();
            autoFinishTimer = null;
        }
    }

    /**
     * True between opening the tag editor and getting its result; while true, the listeners do not
     * arm auto-finish.
     */
    boolean awaitingTagResult = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 259:
                // Runs for any result code, so the close timer is re-armed through the slide
                // replay even when editing was cancelled.
                awaitingTagResult = false;
                // The slide animator reads its start from slideProgress, so resetting it to 1
                // makes the replay start with the tag row in place.
                slideProgress = 1.0f; // make sure the hintLeft is able to be seen
                tagRow.setTranslationX(0);
                tagRow.setVisibility(View.VISIBLE);
                tagRow.requestLayout();
                scheduleSlideAnimation(false);
                if (Activity.RESULT_OK == resultCode) {
                    // Only a non-empty JSON result replaces the page; an empty or missing one
                    // keeps the current tags.
                    final String strModel = TagEditorActivity.getPageFromResult(data);
                    Page page;
                    if (TextUtils.isEmpty(strModel)) {
                        page = null;
                    } else {
                        page = getAppComponent().gson().fromJson(strModel, Page.class);
                    }
                    if (page != null) {
                        this.page = page;
                        // Updated together with page so a later saved state stores the edited
                        // tags.
                        savedPage = page;
                        bindTags(tagsView);
                        tagsView.requestLayout();
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onUserInteraction() {
        // The first touch anywhere hides the first-run hint for good.
        if (firstRunHint.getVisibility() == View.VISIBLE) {
            firstRunHint.setVisibility(View.GONE);
            firstRunHint.requestLayout();
        }
    }

    /**
     * Saved variables
     */
    private Page savedPage = null;
}
