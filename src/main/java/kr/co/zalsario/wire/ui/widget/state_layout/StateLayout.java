/*
 * Shows a status panel built from a DialogConfig: an icon, title, message, action button and a
 * list of underlined, optionally clickable detail lines, stacked vertically. setContent copies the
 * model's parts into the child views and records whether the detail text is shown. refreshLayout
 * then applies the final visibility rules, which depend on both the model and the current Mode.
 * The constructor installs a model before anything refreshes, because refreshLayout reads the
 * model on every call; setMode and setContent are the two paths that reapply the rules.
 */
package kr.co.zalsario.wire.ui.widget.state_layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendesk.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import unnamed.DialogConfig;

public class StateLayout extends LinearLayout {

    /**
     * Starts at CENTER; setMode skips the refresh when asked for the mode already set.
     */
    private int			   mode     = Mode.CENTER;
    private DialogConfig   model;

    private ImageView	   iconView;
    private TextView	   titleView;
    private TextView	   messageView;
    private AppCompatButton actionButton;
    public TextView	   detailView;

    /**
     * Overwritten from the detail view's visibility at the end of every setContent; refreshLayout
     * hides the details whenever it is false, even if the model has items.
     */
    public boolean detailVisible;

    /**
     * Source retention only; the two layout modes are plain int constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        int TOP    = 0;
        int CENTER = 1;
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        setOrientation(VERTICAL);
        inflate(context, kr.co.zalsario.wire.R.layout.layout_state, this);

        iconView = (ImageView) findViewById(R.id.icon);
        titleView = (TextView) findViewById(com.zendesk.belvedere.R.id.title);
        messageView = (TextView) findViewById(kr.co.zalsario.wire.R.id.message);
        actionButton = (AppCompatButton) findViewById(com.google.android.gms.R.id.button);
        detailView = (TextView) findViewById(kr.co.zalsario.wire.R.id.detail);
        detailVisible = true;

        DialogConfig.DialogFactory factory = null;
        setContent(factory.createSimpleDialog(context));

        refreshLayout();

    }

    public StateLayout(Context context) {

        this(context, null);

    }

    public StateLayout(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);

    }

    public StateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        this(context, attrs, defStyleAttr, 0);

    }

    public final void setMode(@Mode int mode) {

        if (this.mode == mode) return;
        this.mode = mode;
        refreshLayout();

    }

    public final void setContent(@NonNull DialogConfig model) {

        this.model = model;

        // The visibility set in this method is provisional: apart from the button, parts are only
        // ever hidden here, and the refreshLayout call at the end resets every part from the model
        // and mode.
        iconView.setImageDrawable(this.model.icon);
        if (!this.model.hasIcon()) {
            iconView.setVisibility(GONE);
        }
        titleView.setText(this.model.title);
        if (!this.model.hasTitle()) {
            titleView.setVisibility(GONE);
        }
        messageView.setText(this.model.description);
        if (!this.model.hasDescription()) {
            messageView.setVisibility(GONE);
        }
        actionButton.setText(this.model.buttonText);
        actionButton.setOnClickListener(this.model.clickListener);
        if (!this.model.hasButtonText()) {
            actionButton.setVisibility(GONE);
            actionButton.setOnClickListener(null);
        } else {
            actionButton.setVisibility(VISIBLE);
        }

        // Joins the items into one text: each non-empty label is underlined, also gets the pair's
        // second value as a span when there is one, and is separated from the previous label by a
        // blank line. Null items and empty labels are skipped, so items A, null, an empty label
        // and B give A, a blank line, then B.
        if (this.model.hasItems()) {
            final CharSequence       separator = "\n\n";
            boolean                  first     = true;
            final List<CharSequence> list      = new ArrayList<>();
            for (int i = 0; i < this.model.items.size(); i++) {
                Pair<CharSequence, DialogConfig.SoundClickSpan> item = this.model.items.get(i);
                if (item == null) continue;

                if (!TextUtils.isEmpty(item.first)) {
                    SpannableString temp = new SpannableString(item.first);
                    temp.setSpan(new UnderlineSpan(), 0, temp.length(), 0);

                    if (item.second != null) {
                        temp.setSpan(item.second, 0, temp.length(), 0);
                    }

                    if (first) {
                        first = false;
                    } else {
                        list.add(separator);
                    }
                    list.add(temp);
                }
            }
            this.detailView.setText(TextUtils.concat(list.toArray(new CharSequence[list.size()])));
            // LinkMovementMethod lets taps on the text reach the spans attached above.
            this.detailView.setMovementMethod(LinkMovementMethod.getInstance());
            this.detailView.setVisibility(VISIBLE);
        } else {
            this.detailView.setVisibility(GONE);
        }
        // Kept for refreshLayout, which runs again whenever the mode changes.
        detailVisible = detailView.getVisibility() == VISIBLE;

        refreshLayout();

    }

    /**
     * Recomputes every part's visibility from the model, so it must not run before a model is set.
     * In CENTER mode each part with content is shown, centered. In TOP mode the message is always
     * hidden, and the icon appears only when there is no button text, in which case the button
     * stays hidden.
     */
    private void refreshLayout() {

        titleView.setVisibility(model.hasTitle() ? VISIBLE : GONE);
        actionButton.setVisibility(model.hasButtonText() ? VISIBLE : GONE);
        detailView.setVisibility(model.hasItems() && detailVisible ? VISIBLE : GONE);

        switch (mode) {
            case Mode.CENTER:
                setGravity(Gravity.CENTER);
                iconView.setVisibility(model.hasIcon() ? VISIBLE : GONE);
                messageView.setVisibility(model.hasDescription() ? VISIBLE : GONE);
                break;
            case Mode.TOP:
                setGravity(Gravity.TOP);
                iconView.setVisibility(GONE);
                messageView.setVisibility(GONE);
                if (model.hasIcon() && !model.hasButtonText()) {
                    iconView.setVisibility(VISIBLE);
                    actionButton.setVisibility(GONE);
                }
                break;
        }

    }

}
