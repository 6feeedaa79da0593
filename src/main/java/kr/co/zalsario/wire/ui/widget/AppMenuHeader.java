/*
 * Shows the signed-in profile's name, picture and three counts as a header, each count drawn as a
 * large dark number above a small grey label. The constructor reads optional label resources, asks
 * the app component for the own profile, fills the views, and loads the picture through Picasso
 * with a circle crop. Detaching cancels the picture request and clears the child click listeners.
 * Attaching puts back the stored listener and repeats the load, so `pictureUrl` and
 * `clickListener` must outlive a detach. In edit mode every view field stays null and nothing is
 * bound.
 */
package kr.co.zalsario.wire.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.model.Profile;

import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.CircleTransformation;

public class AppMenuHeader extends BoundedFrameLayout {
  /**
   * Fixed colours for the number and label parts of each count. They feed the two static span
   * arrays below.
   */
  private static final int primaryTextColor = Color.parseColor("#212121");
  private static final int secondaryTextColor = Color.parseColor("#757575");

  /**
   * The same span instances are applied to every count string, across all header instances. The
   * sizes are in dip, because of the `true` flag.
   */
  private static final CharacterStyle[] primarySpans = { new AbsoluteSizeSpan(16, true),
      new ForegroundColorSpan(primaryTextColor) };

  private static final CharacterStyle[] secondarySpans = { new AbsoluteSizeSpan(12, true),
      new ForegroundColorSpan(secondaryTextColor) };

  private final AppComponent appComponent;
  private final TextView nameView;
  private final ImageView pictureView;
  private final TextView clipCountView;
  private final TextView followerCountView;
  private final TextView followingCountView;
  /**
   * Set in the constructor before any `buildCountText` call, because that method reads resources
   * through this field.
   */
  private Context context;

  private CharSequence clipsLabel, followerLabel, followingLabel;

  private OnClickListener clickListener;
  /**
   * Kept after construction so that `onAttachedToWindow` can issue the load again.
   */
  private String pictureUrl;

  public AppMenuHeader(@NonNull Context context) {
    this(context, null);
  }

  public AppMenuHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AppMenuHeader(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public AppMenuHeader(@NonNull Context context, @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    LayoutInflater.from(context).inflate(R.layout.app_launcher_menu_item_header, this, true);

    // -1 means "attribute not set". `getResourceId` returns it when the attribute is absent, and
    // the ternaries below then fall back to the literal labels.
    int clipsLabelRes = -1,
        followerLabelRes = -1,
        followingLabelRes = -1;

    if (attrs != null) {
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AppMenuHeader);

      // Indices 0 to 2 are positions in the `R.styleable.AppMenuHeader` array. They must follow
      // the order in which those attributes are declared.
      clipsLabelRes = array.getResourceId(0, -1);
      followerLabelRes = array.getResourceId(1, -1);
      followingLabelRes = array.getResourceId(2, -1);

      array.recycle();
    }

    clipsLabel = clipsLabelRes != -1 ? getResources().getString(clipsLabelRes) : "Clips";
    followerLabel = followerLabelRes != -1 ? getResources().getString(followerLabelRes) : "Follower";
    followingLabel = followingLabelRes != -1 ? getResources().getString(followingLabelRes)
        : "Following";

    // In the layout preview the final fields still need a value on this path, so they are set to
    // null and binding is skipped.
    if (isInEditMode()) {
      appComponent = null;
      nameView = null;
      pictureView = null;
      clipCountView = null;
      followerCountView = null;
      followingCountView = null;
      return;
    }

    appComponent = WireApplication.getComponent(context);
    nameView = (TextView) findViewById(R.id.name);
    pictureView = (ImageView) findViewById(R.id.picture);
    clipCountView = (TextView) findViewById(R.id.clip_count);
    followerCountView = (TextView) findViewById(R.id.follower_count);
    followingCountView = (TextView) findViewById(R.id.following_count);

    // Must come before the first `buildCountText` call below, which dereferences `context`.
    this.context = context;
    Profile profile = appComponent.ownProfile();

    // With no profile, the name is empty, the icon is the default, and all three counts read 0
    // over their labels.
    if (profile == null) {
      nameView.setText(null);
      pictureView.setImageResource(R.drawable.ic_account_circle_black_48dp);

      clipCountView.setText(buildCountText(0, clipsLabel));
      followerCountView.setText(buildCountText(0, followerLabel));
      followingCountView.setText(buildCountText(0, followingLabel));

      return;
    }

    nameView.setText(profile.getName());
    clipCountView.setText(buildCountText(profile.getNumClip(), clipsLabel));
    followerCountView.setText(buildCountText(profile.getNumFollower(), followerLabel));
    followingCountView.setText(buildCountText(profile.getNumFollowing(), followingLabel));

    pictureUrl = profile.getPictureUrl();

    // A null or empty URL shows the default icon without starting a network request.
    if (TextUtils.isEmpty(pictureUrl)) {
      pictureView.setImageResource(R.drawable.ic_account_circle_black_48dp);
      return;
    }

    loadPicture();
  }

  /**
   * High-priority load with the default icon as both placeholder and error image, cropped to a
   * circle. A null callback means no success or failure hook.
   */
  private void loadPicture() {
    appComponent.picasso()
        .load(pictureUrl)
        .priority(Picasso.Priority.HIGH)
        .placeholder(R.drawable.ic_account_circle_black_48dp)
        .error(R.drawable.ic_account_circle_black_48dp)
        .transform(new CircleTransformation())
        .into(pictureView, null);
  }

  /**
   * Reapplies the click listener and the picture request that onDetachedFromWindow cleared.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (isInEditMode()) {
      return;
    }

    setOnClickListener(clickListener);

    if (!TextUtils.isEmpty(pictureUrl)) {
      loadPicture();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Cancelling stops a late response from being delivered into a view that has left the window.
    appComponent.picasso()
        .cancelRequest(pictureView);

    pictureView.setOnClickListener(null);

    clipCountView.setOnClickListener(null);
    followerCountView.setOnClickListener(null);
    followingCountView.setOnClickListener(null);

    super.onDetachedFromWindow();
  }

  @Override
  public final void setOnClickListener(@Nullable OnClickListener l) {
    clickListener = l;
    pictureView.setOnClickListener(l);

    clipCountView.setOnClickListener(l);
    followerCountView.setOnClickListener(l);
    followingCountView.setOnClickListener(l);
  }

  /**
   * Styles the whole count string with the primary spans and the whole label with the secondary
   * spans. `TextUtils.concat` keeps both span sets, so the result is two lines, for example a
   * count followed by "\nClips". The count's text comes from `AppUtils.formatCount`.
   */
  private CharSequence buildCountText(int count, CharSequence label) {
    String countStr = AppUtils.formatCount(count, context.getResources());

    SpannableString countString = new SpannableString(countStr);

    for (CharacterStyle span : primarySpans) {
      countString.setSpan(span, 0, countString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    SpannableString labelString = new SpannableString(label);

    for (CharacterStyle span : secondarySpans) {
      labelString.setSpan(span, 0, labelString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    return TextUtils.concat(countString, "\n", labelString);
  }
}
