/*
 * Bar that shows whether the app is offline or online by changing its background colour, icon
 * level, message text and the visibility of an action view. Colours and texts come from layout
 * attributes, with colour defaults in the fields. setOffline applies every visual part at once, so
 * the constructor and state restore both go through it. Click listeners set on the bar go to the
 * action view instead.
 */
package kr.co.zalsario.wire.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendesk.sdk.R;

public final class OfflineNotificationBar extends FrameLayout {
    /**
     * Starts true, so a new bar shows the offline look until told otherwise.
     */
    private boolean offline = true;
    @ColorInt
    private int offlineColor = -0x1000000;
    @ColorInt
    private int onlineColor = -0xff0100;

    /**
     * Null when the attribute is not given; the message view then shows empty text.
     */
    private CharSequence offlineText = null;
    private CharSequence onlineText = null;

    private AppCompatImageView iconView;
    private TextView messageView;
    private View actionView;

    public OfflineNotificationBar(Context context) {
        this(context, null);
    }

    public OfflineNotificationBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineNotificationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OfflineNotificationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        inflate(context, R.layout.offline_notification_bar_content, this);

        // In the layout editor the constructor stops after inflating, leaving the child fields
        // null.
        if (isInEditMode())
            return;

        // Clickable, so taps on the bar are taken by it and do not reach views behind it.
        setClickable(true);

        iconView = (AppCompatImageView) findViewById(R.id.icon);
        messageView = (TextView) findViewById(R.id.message);
        actionView = findViewById(com.google.android.gms.R.id.button);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, kr.co.zalsario.wire.R.styleable.OfflineNotificationBar, defStyleAttr, defStyleRes);
            // Attributes are read by index in the styleable; the field defaults stay when an
            // attribute is absent.
            offlineColor = a.getColor(2, offlineColor);
            onlineColor = a.getColor(0, onlineColor);
            offlineText = a.getText(3);
            onlineText = a.getText(1);
            a.recycle();
        }

        setOffline(offline);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("OfflineNotificationBar", super.onSaveInstanceState());
        bundle.putBoolean("OfflineNotificationBar.Extra.IsOffline", offline);
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        Parcelable superState = state;
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            superState = bundle.getParcelable("OfflineNotificationBar");
            // Restored through setOffline so colour, icon level, text and action visibility match
            // the saved flag.
            setOffline(bundle.getBoolean("OfflineNotificationBar.Extra.IsOffline", offline));
        }

        super.onRestoreInstanceState(superState);
    }

    @Override
    public final void setOnClickListener(@Nullable OnClickListener listener) {
        // The listener goes to the action view, not the bar itself.
        actionView.setOnClickListener(listener);
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Clears the listener on detach, so callers must set it again after re-attaching.
        actionView.setOnClickListener(null);
        super.onDetachedFromWindow();
    }

    /**
     * True selects the offline colour and text, image level 1 and shows the action. False selects
     * the opposite, with level 0.
     */
    public final void setOffline(boolean isOffline) {
        offline = isOffline;

        setBackgroundColor(isOffline ? offlineColor : onlineColor);

        iconView.setImageLevel(isOffline ? 1 : 0);

        messageView.setText(isOffline ? offlineText : onlineText);

        actionView.setVisibility(isOffline ? VISIBLE : GONE);
    }
}
