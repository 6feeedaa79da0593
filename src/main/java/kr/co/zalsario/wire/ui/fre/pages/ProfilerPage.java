/*
 * Collects a display name and profile image for the first-run flow, fills them from the shared
 * FreState once signed in, and hands them to the flow delegate. isContinueEnabled is both the
 * continue check and the point where the fields are filled: on each signed-in call it writes
 * displayName into the field and may request photoUrl through loadImage with imageTarget. The text
 * watcher and imageTarget report changes by asking the delegate to refresh navigation.
 * postToUiThread snapshots currentText and the shown image, passes them to enqueueAvatarUpdate,
 * then hides the keyboard.
 */
package kr.co.zalsario.wire.ui.fre.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.ui.fre.FreState;

import org.chromium.chrome.browser.widget.TintedImageButton;
import org.chromium.third_party.android.swiperefresh.MaterialProgressDrawable;

/**
 * Profile page with a name field and a tappable image. Besides answering the question,
 * isContinueEnabled also fills both fields from the flow state when state.signedIn is set.
 */
public class ProfilerPage extends FrePage {
    /**
     * One shared interpolator for every clear-button fade.
     */
    private static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private EditText inputField;
    private ImageView imageView;

    private ViewGroup container;

    private TintedImageButton clearButton;

    private MaterialProgressDrawable progressDrawable;

    /**
     * Last text seen by the watcher or written from state; it is what the continue check tests and
     * what postToUiThread sends.
     */
    private String currentText;

    private boolean viewReady = false;
    private boolean updating = false;
    /**
     * Set when a load fails and cleared in onPrepareLoad; while set, isContinueEnabled does not
     * request a non-default photoUrl again on each pass.
     */
    private boolean imageFailed = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clear_button:
                    if (inputField != null) {
                        inputField.setText("");
                    }

                    break;

                case R.id.user_image:
                    if (getFlowDelegate() != null) {
                        // The picked image comes back through the same imageTarget, so it gets the
                        // same spinner and navigation refresh as a load started from state.
                        getFlowDelegate().pickImage(imageTarget);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    private final Target imageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Spinner is stopped and navigation refreshed before the bitmap is shown.
            finishLoading();

            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Recorded before finishLoading so the flag is already set when navigation is
            // refreshed.
            imageFailed = true;

            finishLoading();

            if (imageView != null) {
                imageView.setImageDrawable(errorDrawable);
            }
        }

        // Shared by success and failure; either outcome stops the spinner and refreshes navigation
        // with true.
        private void finishLoading() {
            if (progressDrawable != null) {
                progressDrawable.stop();
            }

            if (getFlowDelegate() != null) {
                getFlowDelegate().refreshNavigation(true);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Before the view exists nothing is shown and imageFailed keeps its value.
            if (imageView == null) {
                return;
            }

            imageFailed = false;

            final Context context = imageView.getContext();

            // Created once on the first load and reused later; container is the parent view it is
            // built for.
            if (progressDrawable == null) {
                progressDrawable = new MaterialProgressDrawable(context, container);

                progressDrawable.setBackgroundColor(Color.TRANSPARENT);
                progressDrawable.setAlpha(255);
                progressDrawable.setColorSchemeColors(ContextCompat.getColor(context, R.color.white));
            }

            final MaterialProgressDrawable drawable = progressDrawable;

            imageView.setImageDrawable(drawable);

            drawable.start();
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is enabled and faded in for one or more characters and disabled and
            // faded out for none.
            boolean visible = s.length() > 0;

            if (clearButton != null) {
                clearButton.clearAnimation();
                clearButton.setEnabled(visible);

                ViewCompat.animate(clearButton)
                    .alpha(visible ? 1f : 0f)
                    .setDuration(300l)
                    .setInterpolator(interpolator)
                    .start();
            }

            // Only an empty/non-empty change counts: "" to "a" sets updated, "a" to "ab" does not,
            // "ab" to "" does. setText calls from isContinueEnabled also pass through here, so a
            // state fill taking the field from empty to non-empty also sets nameEdited.
            boolean updated = TextUtils.isEmpty(currentText) && s.length() > 0;
            updated |= !TextUtils.isEmpty(currentText) && s.length() == 0;

            currentText = s.toString();

            if (updated && getFlowDelegate() != null) {
                getFlowDelegate().getState().nameEdited = true;
                getFlowDelegate().refreshNavigation(true);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the returned view is attached by the fragment machinery.
        return inflater.inflate(R.layout.fre_page_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept so onPrepareLoad can build the progress drawable against it.
        this.container = (ViewGroup)view.findViewById(R.id.image_container);

        imageView = (ImageView)view.findViewById(R.id.user_image);
        imageView.setOnClickListener(clickListener);

        inputField = (EditText)view.findViewById(R.id.user_input_field);
        inputField.addTextChangedListener(textWatcher);

        clearButton = (TintedImageButton)view.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(clickListener);

        // Lets the next isContinueEnabled pass refill the fields from state even if they were
        // already edited. It is cleared after that one pass.
        viewReady = true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Only when restoring saved state is navigation refreshed, after a 200 ms delay.
        if (savedInstanceState != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getFlowDelegate() != null) {
                        getFlowDelegate().refreshNavigation(true);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing stops the clear-button fade and the spinner animation.
        if (clearButton != null) {
            clearButton.clearAnimation();
        }

        if (progressDrawable != null) {
            progressDrawable.stop();
        }
    }

    @Override
    public final boolean isContinueEnabled() {
        // Filling the fields below triggers the text watcher, which may refresh navigation; any
        // call made while updating is true returns false.
        if (updating) {
            return false;
        }

        // With no delegate, state is null and the method falls through to false.
        final FreState state = getFlowDelegate() != null ? getFlowDelegate().getState() : null;

        if (state != null && state.signedIn) {
            updating = true;

            final String url = state.displayName;

            // The text is written from state only if the name is not yet edited or the view was
            // just created.
            if (!state.nameEdited || viewReady) {
                // A non-null state here means the delegate is non-null too.
                inputField.setText(url);

                if (!TextUtils.isEmpty(url)) {
                    // Puts the cursor after the name; skipped for a null or empty name.
                    inputField.setSelection(url.length());
                }

                currentText = url;
            }

            final String imageUrl = state.photoUrl;

            if (!TextUtils.isEmpty(imageUrl) && (!state.uploadImage || viewReady)) {
                // This value selects the bundled default image instead of a load. It also sets
                // uploadImage, which postToUiThread reads to decide whether to send a bitmap.
                if (TextUtils.equals(imageUrl, "wire://default-image")) {
                    imageView.setImageResource(R.drawable.default_user);

                    state.uploadImage = true;
                } else {
                    // After a failure the URL is not requested again until a later load's
                    // onPrepareLoad clears imageFailed.
                    if (!imageFailed) {
                        getFlowDelegate().loadImage(imageUrl, imageTarget);
                    }
                }
            }

            // viewReady is used up by this one signed-in pass; later passes fill fields only while
            // nameEdited or uploadImage are unset.
            viewReady = false;
            updating = false;

            // Continue needs terms accepted, either anonymous or a non-empty name, and
            // imageLoading false.
            return (getFlowDelegate() != null && getFlowDelegate().getState().termsAccepted && (getFlowDelegate().getState().anonymous || !TextUtils.isEmpty(currentText)) && !getFlowDelegate().getState().imageLoading);
        }

        // When the state is not signed in, continue is never enabled.
        return false;
    }

    @Override
    public final void postToUiThread(Runnable delayed) {
        // Snapshot of the name to send; null if nothing was ever typed or filled.
        final String userName = currentText;
        final Bitmap bitmap;

        // A bitmap is sent only when uploadImage is set; otherwise submitProfile receives
        // null.
        if (getFlowDelegate().getState().uploadImage) {
            final Drawable drawable = imageView.getDrawable();

            drawable.mutate();

            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable)drawable).getBitmap();
            } else {
                // Any other drawable is rasterized at its intrinsic size; createBitmap rejects
                // zero or negative sizes, so the drawable must report positive ones.
                final int w = drawable.getIntrinsicWidth();
                final int h = drawable.getIntrinsicHeight();

                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

                final Canvas canvas = new Canvas(bitmap);

                // Bounds cover the whole canvas so draw fills the new bitmap.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

                drawable.draw(canvas);
            }
        } else {
            bitmap = null;
        }

        getFlowDelegate().enqueueAvatarUpdate(userName, bitmap, delayed);

        if (imageView != null) {
            final Context context = imageView.getContext();

            final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Hides the soft keyboard using the image view's window token.
            imm.hideSoftInputFromWindow(imageView.getWindowToken(), 0);
        }
    }

    @Override
    public final boolean canSkip() {
        // The flow may skip this page.
        return true;
    }
}
