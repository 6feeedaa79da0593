package kr.co.zalsario.wire.ui.profile;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.R;

import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.profile.ProfileFollowIntentService;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.widget.StatefulSwipeRefreshLayout;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

import org.chromium.net.NetworkChangeNotifier;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.ActionCallback;
import unnamed.AppComponent;
import unnamed.ChannelRenderer;
import unnamed.DialogConfig;
import unnamed.DividerDecoration;
import unnamed.EndlessScrollListener;
import unnamed.HorizontalDivider;
import unnamed.ItemAdapter;
import unnamed.PageCallback;
import unnamed.ProfileItemRenderer;
import unnamed.ReceiverRegistry;

/**
 * Lists official channel profiles.
 */
public class OfficialChannelListActivity extends BaseActivity implements ActionCallback {

    /**
     * The whole paging State, including category and offset, is parcelled under this single key.
     */
    private static final String KEY_STATE = "OfficialChannelListActi.Extra.State";

    private StateLayout stateLayout;
    private StatefulSwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private final ItemAdapter adapter = new ItemAdapter();

    /**
     * This stays null until onCreate (fresh start) or onRestoreInstanceState (recreation) sets it.
     * Every loader and scroll callback dereferences it.
     */
    private State state;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_channel_list);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        adapter.registerRenderer(new ChannelRenderer(this, actionListener));
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(0xFF_FF_FF_FF);

        stateLayout = findViewById(R.id.state_layout);
        refreshLayout.setView(1, stateLayout);
        refreshLayout.setView(0, recyclerView);
        refreshLayout.setOnRefreshListener(refreshListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        final DividerDecoration.Builder dividerBuilder = new HorizontalDivider.HorizontalDividerBuilder(this)
                .setSize(R.dimen.wire_divider_size)
                .setColor(R.color.wire_divider)
                .setMargin(R.dimen.wire_settings_page_divider_margin);
        dividerBuilder.drawInside = false;
        recyclerView.addItemDecoration(((HorizontalDivider.HorizontalDividerBuilder) dividerBuilder).build());

        final RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (null != animator && animator instanceof SimpleItemAnimator) {
            // disable change animations when an item is updated
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Only a fresh start builds the state here and loads the first page. On recreation the
        // state is null until onRestoreInstanceState, which also reloads.
        if (null == savedInstanceState) {
            state = new State();
            state.category = getString(R.string.official_channel_locale);
            refreshListener.onRefresh();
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
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(KEY_STATE, state);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (null == savedInstanceState) {
            return;
        }

        state = savedInstanceState.getParcelable(KEY_STATE);
        state.loading = false;
        // The restored position is not resumed: refresh always reloads from offset 0, and that
        // response replaces the list.
        refreshListener.onRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The receiver is registered only between onStart and onStop. Follow results that arrive
        // while the screen is stopped are not applied to the list.
        ReceiverRegistry.getInstance(this).registerReceiver(followReceiver, ProfileFollowIntentService.Receiver.actionFilter);
    }

    @Override
    protected void onStop() {
        ReceiverRegistry.getInstance(this).unregisterReceiver(followReceiver);

        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* ******************************************************************
     *                  s  t  a  t  e    h  a  n  d  l  e               *
     ****************************************************************** */

    @Override
    public final void showOfflineState() {
        stateLayout.setContent(DialogConfig.DialogFactory.createOfflineDialog(this, retryClickListener, null));
        refreshLayout.setMode(1);
        refreshLayout.requestFocus();
    }

    @Override
    public final void showErrorState() {
        stateLayout.setContent(DialogConfig.DialogFactory.createErrorDialog(this, retryClickListener, null));
        refreshLayout.setMode(1);
        refreshLayout.requestFocus();
    }

    /* ******************************************************************
     *             l  i  s  t  e  n  e  r        u  t  i  l  s         *
     ****************************************************************** */

    private final ProfileItemRenderer.ProfileListener actionListener = new ProfileItemRenderer.ProfileListener() {
        // Each row action hands the object id to the intent service. The outcome comes back
        // asynchronously through followReceiver, not as a return value.
        @Override
        public final void onFollowClick(final String objectId) {
            ProfileFollowIntentService.follow(OfficialChannelListActivity.this, objectId);
        }

        @Override
        public final void onUnfollowClick(final String objectId) {
            ProfileFollowIntentService.unfollow(OfficialChannelListActivity.this, objectId);
        }

        @Override
        public final void onRequestToFollowClick(final String objectId) {
            ProfileFollowIntentService.requestToFollow(OfficialChannelListActivity.this, objectId);
        }

        @Override
        public final void onCancelFollowRequestClick(final String objectId) {
            ProfileFollowIntentService.cancelRequestToFollow(OfficialChannelListActivity.this, objectId);
        }

        @Override
        public final void onProfileClick(final Profile profile) {
            startActivity(ProfileActivity.createIntent(OfficialChannelListActivity.this, profile));
        }
    };

    private final ProfileFollowIntentService.Receiver followReceiver = new ProfileFollowIntentService.Receiver() {
        @Override
        protected final void onProfileActionResult(@NonNull String tag, boolean success, Profile profile) {
            // Failed actions leave the row unchanged and show no snackbar.
            if (!success) {
                return;
            }

            showActionSnackbar(OfficialChannelListActivity.this, tag, profile);
            // The returned profile replaces its row, so the row shows the new follow state.
            adapter.updateItem(profile);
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

    private final EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        protected final void onLoadMore() {
            loadPage(state.offset + 20);
        }

        @Override
        protected final boolean isLoading() {
            return state.loading;
        }

        @Override
        protected final boolean hasMoreItems() {
            return state.hasMore;
        }
    };
    private final PageCallback<Profile[]> userListCallback = new PageCallback<Profile[]>() {
        @Override
        public final void onSuccess(final Response<Profile[]> response) {
            state.loading = false;
            // A full page of 20 means more may follow; a short page ends paging.
            state.hasMore = null != response.body() && response.body().length >= 20;

            final Profile[] profiles = response.body();
            if (null == profiles) {
                return;
            }

            // An offset-0 load replaces all rows instead of appending.
            if (state.offset == 0) {
                adapter.clearItems();
            }

            if (profiles.length > 0) {
                adapter.appendItems(profiles);
            }

            // Mode 0 shows the list; mode 1 shows the state layout with the empty view.
            if (adapter.getItems().size() > 0) {
                refreshLayout.setMode(0);
            } else {
                stateLayout.setContent(DialogConfig.DialogFactory.createIconDialog(OfficialChannelListActivity.this));
                refreshLayout.setMode(1);
                recyclerView.requestFocus();
            }
        }

        @Override
        public final void onFailure(final Call<Profile[]> call, final Throwable t) {
            super.onFailure(call, t);
            state.loading = false;

            if (NetworkChangeNotifier.isOnline()) {
                showErrorState();
            } else {
                showOfflineState();
            }
        }
    };

    /* ******************************************************************
     *           P  a  g  i  n  a  t  i  o  n        u  t  i  l        *
     ****************************************************************** */

    private void loadPage(final int start) {
        // Only one page request may be in flight; further calls are dropped until the callback
        // clears the flag.
        if (state.loading) {
            return;
        }

        // Passing -1 keeps the current offset.
        if (start != -1) {
            state.offset = start;
        }

        // When offline, no request is made and loading stays false, so retry still works.
        if (!NetworkChangeNotifier.isOnline()) {
            showOfflineState();
            return;
        }

        if (null != refreshLayout) {
            refreshLayout.setRefreshing(true);
        }

        state.loading = true;

        // Each page is filtered by the saved category. Page size 20 matches the scroll step and
        // the full-page check.
        getAppComponent().apiServices().v1Api.getOfficialChannels(state.offset, 20, state.category).enqueue(userListCallback);
    }

    /* ******************************************************************
     *           a  p  p  l  i  c  a  t  i  o  n        s  t  a  t  e  *
     ****************************************************************** */

    public static final class State implements Parcelable {
        /**
         * Parcelable requires this creator to rebuild State from the saved bundle.
         */
        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public final State createFromParcel(Parcel in) {
                return new State(in);
            }

            @Override
            public final State[] newArray(int size) {
                return new State[size];
            }
        };

        private int offset = 0;
        private String category = "";
        private boolean loading = false;
        /**
         * This starts true so scrolling may request more before the first response arrives.
         */
        private boolean hasMore = true;

        public State() {
            // do nothing
        }

        /**
         * Reads must follow the write order in writeToParcel exactly: int, string, byte, byte.
         */
        public State(Parcel in) {
            offset = in.readInt();
            category = in.readString();
            // Each boolean travels as one byte; only 1 reads back as true.
            loading = in.readByte() == (byte) 0x1;
            hasMore = in.readByte() == (byte) 0x1;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(offset);
            dest.writeString(category);
            dest.writeByte(loading ? (byte) 0x1 : 0x0);
            dest.writeByte(hasMore ? (byte) 0x1 : 0x0);
        }

        @Override
        public final int describeContents() {
            return 0;
        }
    }
}
