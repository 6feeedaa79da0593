/*
 * Header that fades between the app logo and a name text, starting with the name showing. Each
 * time it becomes visible it loads the user's own profile on a background thread. When a profile
 * loads and the session is authenticated, it shows the profile name and schedules a switch to the
 * logo after 7000 ms; otherwise it shows the app name. A click also switches. A signed-out user
 * can fade the logo in but not back out. The pending switch is removed on detach and whenever a
 * switch starts.
 */
package kr.co.zalsario.wire.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendesk.sdk.R;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.model.Profile;

import unnamed.AppComponent;

public class LogoView extends FrameLayout implements View.OnClickListener {
    public final ImageView logoImage;
    public final TextView nameText;

    /**
     * Shared by both fades so logo and name move in step.
     */
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Posted on the view's handler after the name loads; toggleLogo removes any pending copies, so
     * a click before the delay cancels it.
     */
    private final Runnable toggleRunnable = new Runnable() {
        @Override
        public void run() {
            toggleLogo(); // toggle after 7 seconds
        }
    };

    public LogoView(@NonNull Context context) {
        this(context, null);
    }

    public LogoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LogoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        int mainLogoWidth = (int) getResources().getDimension(R.dimen.main_logo_width);
        int mainLogoHeight = (int) getResources().getDimension(R.dimen.main_logo_height);
        setMinimumWidth(mainLogoWidth);
        setMinimumHeight(mainLogoHeight);

        logoImage = new ImageView(getContext());
        logoImage.setImageResource(R.drawable.main_logo);
        // The logo starts transparent, so the name shows first and isLogoVisible is false.
        logoImage.setAlpha(0.0f);
        addView(logoImage, new LayoutParams(mainLogoWidth, mainLogoHeight, Gravity.CENTER));

        nameText = new TextView(getContext());
        nameText.setTextSize(30);
        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.logo_name_text));
        nameText.setMaxLines(2);
        nameText.setGravity(Gravity.CENTER);
        nameText.setText(R.string.app_name);
        nameText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        addView(nameText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Runs on every change to VISIBLE, including changes on ancestors, and each run may
        // schedule another switch.
        if (visibility == VISIBLE)
            new AsyncTask<Void, Void, Profile>() { // Update name text
                @Override
                protected Profile doInBackground(Void[] params) {
                    AppComponent appComponent = WireApplication.getComponent(getContext());
                    return appComponent != null ? appComponent.ownProfile() : null;
                }

                @Override
                protected final void onPostExecute(Profile profile) {
                    AppComponent appComponent = WireApplication.getComponent(getContext());
                    if (profile != null && appComponent.isAuthenticated()) {
                        nameText.setText(profile.getName());

                        // With no handler, as when not attached, no automatic switch is scheduled.
                        if (getHandler() != null)
                            getHandler().postDelayed(toggleRunnable, 7000);
                    }
                    else {
                        nameText.setText(R.string.app_name);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.isInEditMode())
            return;

        // Clicks are wired only outside the layout editor; super is used because this view is its
        // own listener.
        super.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the scheduled switch so it does not run after detach.
        if (getHandler() != null)
            getHandler().removeCallbacks(toggleRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        toggleLogo();
    }

    final void toggleLogo() {
        // The runnable may fire after detach, so a detached view does nothing.
        if (!this.isAttachedToWindow())
            return;

        if (getHandler() != null)
            getHandler().removeCallbacks(toggleRunnable);

        boolean visible = isLogoVisible();

        // A signed-out user cannot fade from the logo back to the name.
        if (!WireApplication.getComponent(getContext()).isAuthenticated() && visible)
            return;

        // Both views fade over 500 ms in opposite directions: with the logo visible, the logo goes
        // to 0 and the name to 1.
        ViewCompat.animate(logoImage)
                .setDuration(500L)
                .setInterpolator(interpolator)
                .alpha(visible ? 0.0f : 1.0f)
                .start();

        ViewCompat.animate(nameText)
                .setDuration(500L)
                .setInterpolator(interpolator)
                .alpha(!visible ? 0.0f : 1.0f)
                .start();
    }

    public final boolean isLogoVisible() {
        // Judged on the current alpha, so mid-fade a logo at 0.6 counts as visible and a click
        // fades it back out.
        return ViewCompat.getAlpha(logoImage) > 0.4f;
    }
}
