package kr.co.zalsario.wire.ui.profile;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.R;

import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.widget.StatefulSwipeRefreshLayout;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

import org.chromium.net.NetworkChangeNotifier;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.ActionCallback;
import unnamed.AppComponent;
import unnamed.DialogConfig;
import unnamed.DialogUtils;
import unnamed.DividerDecoration;
import unnamed.EndlessScrollListener;
import unnamed.HorizontalDivider;
import unnamed.ItemAdapter;
import unnamed.PageCallback;
import unnamed.ProfileApi;
import unnamed.ProfileMerger;
import unnamed.ProfileRenderer;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.Realm;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Lists the pending follow requests of the signed-in profile.
 */
public class FollowRequestListActivity extends BaseActivity
        implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener,
        ProfileRenderer.Listener,
        ActionCallback {

    /**
     * The saved paging position and flag are kept under these keys across recreation; the
     * in-flight flag is not saved, so it always restarts as false.
     */
    private static final String KEY_OFFSET = "FollowRequestListActivi.Extra.Offset";
    private static final String KEY_CAN_LOAD_MORE = "FollowRequestListActivi.Extra.CanLoadMore";

    private StateLayout stateLayout;
    private StatefulSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private View overlayView;
    private ValueAnimator fadeAnimator;

    /**
     * Index 0 (300 ms) is the overlay pop-in length and also the pause before it hides; index 1
     * (100 ms) is the hide length. A normal run shows the overlay for about 300 + 300 + 100 = 700
     * ms.
     */
    private static final int[] durations = {300, 100};
    private static final Interpolator[] interpolators = {
            new AccelerateDecelerateInterpolator(), new DecelerateInterpolator()
    };

    /**
     * Start index of the page most recently requested. Pages are 20 rows, so successive values are
     * 0, 20, 40 and so on.
     */
    private int offset = 0;
    private boolean loading = false;
    private boolean canLoadMore = false;

    private final ItemAdapter adapter = new ItemAdapter();
    private final EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        protected final void onLoadMore() {
            // The next page starts one page size past the current offset: offset 40 requests 60.
            loadPage(offset + 20);
        }

        @Override
        protected final boolean isLoading() {
            return loading;
        }

        @Override
        protected final boolean hasMoreItems() {
            return canLoadMore;
        }
    };
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            loadPage(0);
        }
    };
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            loadPage(0);
        }
    };
    private final PageCallback<Profile[]> userListCallback = new PageCallback<Profile[]>() {
        @Override
        public final void onSuccess(final Response<Profile[]> response) {
            loading = false;
            // Only a full page of 20 means more rows may follow. 19 or fewer stops paging; exactly
            // 20 left costs one more request that comes back empty.
            canLoadMore = response.body() != null && response.body().length >= 20;

            Profile[] profiles = response.body();
            refreshLayout.setRefreshing(false);

            // A first-page load (refresh, retry or start) drops the existing rows of view type 1,
            // so the response replaces the list instead of appending to it.
            if (offset <= 0) {
                adapter.removeByViewType(1);
            }

            if (profiles != null && profiles.length > 0) {
                adapter.appendItems(profiles);
            }

            // With nothing to show, mode 1 brings up the state layout with the empty view; mode 0
            // shows the list. This matches the setView calls in onCreate.
            if (adapter.getItems().isEmpty()) {
                stateLayout.setContent(DialogConfig.DialogFactory.createIconDialog(FollowRequestListActivity.this));
                refreshLayout.setMode(1);
                recyclerView.requestFocus();
            } else {
                refreshLayout.setMode(0);
            }
        }

        @Override
        public final void onFailure(final Call<Profile[]> call, final Throwable t) {
            super.onFailure(call, t);
            loading = false;

            // Connectivity at failure time decides whether the offline or the generic error view
            // is shown; both offer a retry from offset 0.
            if (NetworkChangeNotifier.isOnline()) {
                showErrorState();
            } else {
                showOfflineState();
            }
        }
    };

    /**
     * The signed-in profile; every request here uses its object id. The profile callbacks replace
     * it with the fresher server copy.
     */
    Profile profile;
    private final PageCallback<Profile> profileCallback = new PageCallback<Profile>() {
        @Override
        public final void onSuccess(final Response<Profile> response) {
            final Profile profile = response.body();
            // The response is adopted only if it is for the same object id, so a mismatched reply
            // never replaces the signed-in profile.
            if (TextUtils.equals(profile.getObjectId(), FollowRequestListActivity.this.profile.getObjectId())) {
                FollowRequestListActivity.this.profile = profile;
                ProfileMerger.merge(getBaseContext(), FollowRequestListActivity.this.profile);
            }
        }

        @Override
        public final void onFailure(final Call<Profile> call, final Throwable t) {
            super.onFailure(call, t);
            if (NetworkChangeNotifier.isOnline()) {
                showErrorState();
            } else {
                showOfflineState();
            }
        }
    };
    private final PageCallback<ProfileApi.ProfileResponse> ownProfileCallback =
            new PageCallback<ProfileApi.ProfileResponse>() {
                @Override
                public final void onSuccess(final Response<ProfileApi.ProfileResponse> response) {
                    // This endpoint wraps the profile, so it is converted before the id check.
                    final Profile profile = Profile.buildFrom(response.body().profile);
                    if (TextUtils.equals(profile.getObjectId(), FollowRequestListActivity.this.profile.getObjectId())) {
                        FollowRequestListActivity.this.profile = profile;
                        ProfileMerger.merge(getBaseContext(), FollowRequestListActivity.this.profile);
                    }
                }

                @Override
                public final void onFailure(final Call<ProfileApi.ProfileResponse> call, final Throwable t) {
                    super.onFailure(call, t);
                    // The list keeps its own state; the error view is only shown when no rows are loaded.
                    if (loading || !adapter.getItems().isEmpty()) {
                        return;
                    }
                    if (NetworkChangeNotifier.isOnline()) {
                        showErrorState();
                    } else {
                        showOfflineState();
                    }
                }
            };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_request_list);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Assertions are off by default on Android, so this line does not guard the calls below at
        // runtime.
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without a signed-in profile there is no id to query, so the screen refuses to start.
        profile = getAppComponent().ownProfile();
        if (null == profile) {
            throw new IllegalStateException("Not authenticated");
        }

        refreshLayout = findViewById(R.id.refresh_layout);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(0xFFFFFFFF);

        stateLayout = findViewById(R.id.state_layout);
        overlayView = findViewById(R.id.overlay_view);
        // A single 0 to 1 value drives alpha and both scales together in onAnimationUpdate.
        fadeAnimator = ValueAnimator.ofFloat(0, 1);
        fadeAnimator.setDuration(durations[0]);
        fadeAnimator.setInterpolator(interpolators[0]);
        fadeAnimator.addUpdateListener(this);
        fadeAnimator.addListener(this);

        refreshLayout.setView(1, stateLayout);
        refreshLayout.setView(0, recyclerView);
        refreshLayout.setOnRefreshListener(refreshListener);
        adapter.registerRenderer(new ProfileRenderer(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        final DividerDecoration.Builder dividerBuilder = new HorizontalDivider.HorizontalDividerBuilder(this)
                .setSize(R.dimen.wire_divider_size)
                .setColor(R.color.wire_divider)
                .setMargin(R.dimen.wire_settings_page_divider_margin);
        dividerBuilder.drawInside = true;
        recyclerView.addItemDecoration(((HorizontalDivider.HorizontalDividerBuilder) dividerBuilder).build());

        final RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (null != animator && animator instanceof SimpleItemAnimator) {
            // disable change animations when an item is updated
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // The overlay starts visible but fully transparent and collapsed to zero scale. Later
        // animations then only change alpha and scale, never visibility.
        if (null != overlayView) {
            if (null != fadeAnimator && fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            } else {
                overlayView.setAlpha(0f);
                overlayView.setScaleX(0f);
                overlayView.setScaleY(0f);
                overlayView.setVisibility(View.VISIBLE);
            }
        }

        // The signed-in profile is refreshed in parallel with the first page of requests.
        getAppComponent().apiServices().v2Api.getProfile(profile.getObjectId()).enqueue(ownProfileCallback);
        loadPage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // end() jumps to the final frame and fires onAnimationEnd, so the delayed hide is still
        // scheduled when the screen pauses mid-animation.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.end();
        }
    }

    @Override
    protected final void injectComponent(final AppComponent appComponent) {
    }

    @Override
    protected final void onNativeLoadFailed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_OFFSET, offset);
        outState.putBoolean(KEY_CAN_LOAD_MORE, canLoadMore);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A page request already started in onCreate reloads from 0, so the saved paging state is
        // only used when none is in flight.
        if (null != savedInstanceState && !loading) {
            offset = savedInstanceState.getInt(KEY_OFFSET, offset);
            canLoadMore = savedInstanceState.getBoolean(KEY_CAN_LOAD_MORE, canLoadMore);
        }
    }

    /* ******************************************************************
     *                  s  t  a  t  e    h  a  n  d  l  e               *
     ****************************************************************** */

    @Override
    public final void showOfflineState() {
        stateLayout.setContent(DialogConfig.DialogFactory.createOfflineDialog(this, retryClickListener, null));
        refreshLayout.setMode(1);
        recyclerView.requestFocus();
    }

    @Override
    public final void showErrorState() {
        stateLayout.setContent(DialogConfig.DialogFactory.createErrorDialog(this, retryClickListener, null));
        refreshLayout.setMode(1);
        recyclerView.requestFocus();
    }

    /* ******************************************************************
     *           P  a  g  i  n  a  t  i  o  n        u  t  i  l        *
     ****************************************************************** */

    private void loadPage(final int start) {
        // Only one page request may be in flight. Calls made while loading, including
        // pull-to-refresh, are dropped.
        if (loading) {
            return;
        }

        // Passing -1 keeps the current offset, reloading the same page.
        if (start != -1) {
            offset = start;
        }

        // When offline, no request is made and loading stays false, so a later retry is not
        // blocked.
        if (!NetworkChangeNotifier.isOnline()) {
            showOfflineState();
            return;
        }

        if (null != refreshLayout) {
            refreshLayout.setRefreshing(true);
        }

        // The flag is set before enqueueing so the scroll listener cannot fire a second request
        // for the same page.
        loading = true;

        // The page size 20 must match the step in onLoadMore and the full-page check in the
        // callback.
        getAppComponent().apiServices().v1Api.getUserList(profile.getObjectId(), offset, 20, 64).enqueue(userListCallback);
    }

    /* ******************************************************************
     *             p  r  o  f  i  l  e     r  e  n  d  e  r  e  r       *
     ****************************************************************** */

    @Override
    public final void onProfileClick(final Profile profile) {
        if (null == profile) {
            return;
        }
        startActivity(ProfileActivity.createIntent(this, profile));
    }

    @Override
    public final void onAcceptClick(final Profile profile) {
        if (null == profile) {
            return;
        }
        // Only type 4 plays the overlay animation on success.
        sendFollowRequest(profile, 4);
    }

    @Override
    public final void onDeclineClick(final Profile profile) {
        if (null == profile) {
            return;
        }
        // This goes through the same request path as a follow, with type 5.
        sendFollowRequest(profile, 5);
    }

    /**
     * On success the row is removed whatever the type. On failure a dialog offers to resend the
     * same request with the same type.
     */
    private void sendFollowRequest(final Profile profile, final int type) {
        getAppComponent().apiServices().v1Api
                .requestFollow(profile.getObjectId(), type)
                .enqueue(new PageCallback<Void>() {
                    @Override
                    public final void onSuccess(final Response<Void> response) {
                        // Cancelling a running animation fires both onAnimationCancel and
                        // onAnimationEnd before the restart replays the pop-in from 0.
                        if (null != fadeAnimator && type == 4) {
                            if (fadeAnimator.isRunning()) {
                                fadeAnimator.cancel();
                            }
                            fadeAnimator.start();
                        }
                        adapter.removeItem(profile);

                        // The stored follow-request count of the signed-in profile is lowered by
                        // one to match the removed row. Nothing changes if that profile is not
                        // found in the store.
                        if (null != FollowRequestListActivity.this.profile) {
                            getAppComponent().realm().executeTransaction(new Realm.Transaction() {
                                @Override
                                public final void execute(final Realm realm) {
                                    Profile p = Profile.findByObjectId(realm, FollowRequestListActivity.this.profile.getObjectId());
                                    if (null == p) {
                                        return;
                                    }
                                    p.setNumFollowRequest(p.getNumFollowRequest() - 1);
                                }
                            });
                        }
                    }

                    @Override
                    public final void onFailure(final Call<Void> call, final Throwable t) {
                        final MaterialDialog.SingleButtonCallback actionListener = new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(final @NonNull MaterialDialog dialog,
                                                final @NonNull DialogAction which) {
                                // Only the POSITIVE button retries; any other choice just closes
                                // the dialog. Each retry enqueues a fresh callback, so repeated
                                // failures can prompt repeatedly.
                                switch (which) {
                                    default:
                                        return;
                                    case POSITIVE:
                                        break;
                                }
                                sendFollowRequest(profile, type);
                            }
                        };
                        // Connectivity at failure time picks which dialog variant is shown; both
                        // use the same retry listener.
                        if (NetworkChangeNotifier.isOnline()) {
                            DialogUtils.showWideDialog(FollowRequestListActivity.this, actionListener, null);
                        } else {
                            DialogUtils.showDialog(FollowRequestListActivity.this, actionListener, null);
                        }

                        super.onFailure(call, t);
                    }
                });
    }

    /* ******************************************************************
     *          a  n  i  m  a  t  i  o  n        h  a  n  d  l  e      *
     ****************************************************************** */

    @Override
    public void onAnimationStart(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After the pop-in completes, the overlay stays for the same 300 ms before shrinking away.
        hideOverlay(durations[0]);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // A cancelled pop-in hides the overlay with no delay.
        hideOverlay(0);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (null == overlayView) {
            return;
        }
        // The animated value runs from 0 to 1, so the overlay grows from nothing to full size
        // while fading in.
        overlayView.setAlpha((float) valueAnimator.getAnimatedValue());
        overlayView.setScaleX((float) valueAnimator.getAnimatedValue());
        overlayView.setScaleY((float) valueAnimator.getAnimatedValue());
    }

    /**
     * Hides the overlay after delay ms: 300 from the end path, 0 from the cancel path. Any pending
     * view animation is cleared first.
     */
    private void hideOverlay(int delay) {
        if (null == overlayView) {
            return;
        }
        overlayView.clearAnimation();
        ViewCompat.animate(overlayView)
                .setInterpolator(interpolators[1])
                .setDuration(durations[1])
                .setStartDelay(delay)
                .scaleX(0f)
                .scaleY(0f)
                .start();
    }
}
