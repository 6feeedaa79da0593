// Stand-in for the app's dialog library (a material-dialogs-like builder dialog; not on Maven
// Central): a small working replacement on the platform AlertDialog. The code also names it
// ConfirmDialog, PromptDialog and ActionDialog.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;

/**
 * A dialog with a title, a message or a custom view and up to three buttons, built by
 * {@link Builder}. Button clicks go to the builder's callbacks and then close the dialog.
 */
public class StyledDialog extends AlertDialog {

    /**
     * Told which button of which dialog was clicked.
     */
    public interface ButtonCallback {
        void onClick(@NonNull StyledDialog dialog, @NonNull DialogButton which);
    }

    private final Builder builder;
    private final View view;

    protected StyledDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        this.view = builder.customView;

        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.customView != null) {
            setView(builder.customView);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, clickListener);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, clickListener);
        }
        if (builder.neutralText != null) {
            setButton(BUTTON_NEUTRAL, builder.neutralText, clickListener);
        }
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                colorButton(BUTTON_POSITIVE, builder.positiveColor);
                colorButton(BUTTON_NEGATIVE, builder.negativeColor);
                colorButton(BUTTON_NEUTRAL, builder.neutralColor);
            }
        });
    }

    private void colorButton(int which, @Nullable Integer color) {
        final Button button = getButton(which);
        if (button != null && color != null) {
            button.setTextColor(color);
        }
    }

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            final DialogButton button;
            final ButtonCallback callback;
            switch (which) {
                case BUTTON_POSITIVE:
                    button = DialogButton.POSITIVE;
                    callback = builder.onPositive;
                    break;
                case BUTTON_NEGATIVE:
                    button = DialogButton.NEGATIVE;
                    callback = builder.onNegative;
                    break;
                default:
                    button = DialogButton.NEUTRAL;
                    callback = builder.onNeutral;
                    break;
            }
            if (callback != null) {
                callback.onClick(StyledDialog.this, button);
            }
            if (builder.onAny != null) {
                builder.onAny.onClick(StyledDialog.this, button);
            }
        }
    };

    /**
     * @return the custom view, or the dialog window's view when the dialog shows a message
     */
    public final View getView() {
        return view != null ? view : getWindow().getDecorView();
    }

    /**
     * @return the object given to {@link Builder#tag(Object)}
     */
    @Nullable
    public final Object getTag() {
        return builder.tag;
    }

    /**
     * Builds a {@link StyledDialog}.
     */
    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        protected Integer positiveColor;
        protected Integer negativeColor;
        protected Integer neutralColor;
        protected View customView;
        protected boolean cancelable = true;
        protected ButtonCallback onPositive;
        protected ButtonCallback onNegative;
        protected ButtonCallback onNeutral;
        protected ButtonCallback onAny;
        protected DialogInterface.OnDismissListener dismissListener;
        protected Object tag;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@StringRes int title) {
            return title(context.getText(title));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@StringRes int content) {
            return content(context.getText(content));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(@StringRes int text) {
            this.positiveText = context.getText(text);
            return this;
        }

        public Builder negativeText(@StringRes int text) {
            this.negativeText = context.getText(text);
            return this;
        }

        public Builder neutralText(@StringRes int text) {
            this.neutralText = context.getText(text);
            return this;
        }

        public Builder positiveColor(@ColorInt int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(@ColorInt int color) {
            this.negativeColor = color;
            return this;
        }

        /**
         * Colours every button with a colour resource.
         */
        public Builder buttonColorRes(@ColorRes int colorRes) {
            final int color = context.getResources().getColor(colorRes);
            this.positiveColor = color;
            this.negativeColor = color;
            this.neutralColor = color;
            return this;
        }

        public Builder customView(@NonNull View view) {
            this.customView = view;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onPositive(@NonNull ButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull ButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(@NonNull ButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        /**
         * Told of every button, after the button's own callback.
         */
        public Builder onAny(@NonNull ButtonCallback callback) {
            this.onAny = callback;
            return this;
        }

        public Builder dismissListener(@Nullable DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder tag(@Nullable Object tag) {
            this.tag = tag;
            return this;
        }

        public StyledDialog build() {
            return new StyledDialog(this);
        }

        public StyledDialog show() {
            final StyledDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
