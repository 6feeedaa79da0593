/*
 * Shows a list of official channels that loads page by page, 20 profiles per request, from
 * v1Api.getOfficialChannels. Refresh, retry and endless scroll all share one nested State (offset,
 * title, hasMore, loading) and one callback, profilesCallback, and State is parcelled so the list
 * can be reloaded after recreation. Follow buttons send actions to ProfileFollowIntentService; the
 * results come back through followReceiver, which is registered only between onStart and onStop
 * and updates the matching adapter row. refreshLayout switches between the list (mode 0) and a
 * state layout (mode 1) for empty, offline and error cases.
 */
package kr.co.zalsario.wire.ui.fre.pages;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.profile.ProfileFollowIntentService;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.profile.ProfileActivity;
import kr.co.zalsario.wire.ui.widget.StatefulSwipeRefreshLayout;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

import org.chromium.net.NetworkChangeNotifier;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.ActionCallback;
import unnamed.ChannelRenderer;
import unnamed.DialogConfig;
import unnamed.DividerDecoration;
import unnamed.EndlessScrollListener;
import unnamed.HorizontalDivider;
import unnamed.ItemAdapter;
import unnamed.PageCallback;
import unnamed.ProfileItemRenderer;
import unnamed.ReceiverRegistry;

public class OfficialPage extends FrePage implements ActionCallback {

    private RecyclerView recyclerView;
    private StatefulSwipeRefreshLayout refreshLayout;
    private StateLayout stateLayout;
    /**
     * Final and created with the fragment, so it exists before onCreate issues the first request.
     */
    private final ItemAdapter channelAdapter = new ItemAdapter();
    /**
     * The action button follows, unfollows, asks to follow or cancels a follow request.
     * Each one is ignored once the fragment is detached.
     */
    private final ProfileItemRenderer.ProfileListener followListener = new ProfileItemRenderer.ProfileListener() {

        @Override
        public void onFollowClick(String id) {
            if (!isAdded()) return;
            ProfileFollowIntentService.follow(getContext(), id);
        }

        @Override
        public void onUnfollowClick(String id) {
            if (!isAdded()) return;
            ProfileFollowIntentService.unfollow(getContext(), id);
        }

        @Override
        public void onRequestToFollowClick(String id) {
            if (!isAdded()) return;
            ProfileFollowIntentService.requestToFollow(getContext(), id);
        }

        @Override
        public void onCancelFollowRequestClick(String id) {
            if (!isAdded()) return;
            ProfileFollowIntentService.cancelRequestToFollow(getContext(), id);
        }

        @Override
        public void onProfileClick(Profile profile) {
            if (!isAdded()) return;
            startActivity(ProfileActivity.createIntent(getContext(), profile));
        }
    };
    /**
     * Obtained in onCreate and cleared in onDestroy; the request paths dereference it, so they
     * assume the fragment has not been destroyed.
     */
    private AppComponent appComponent;
    /**
     * Null until onCreate runs without saved state or onViewStateRestored restores it; every
     * listener below reads it.
     */
    private State state;
    /**
     * A refresh starts over from the first page, so a successful reply replaces the list instead
     * of appending to it.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Ignore while a request is in flight
            if (state.loading) return;
            if (0 != -1) state.offset = 0;
            // The offline check comes before loading is set, so after going offline loading stays
            // false and a later retry or refresh can still run.
            if (!NetworkChangeNotifier.isOnline()) {
                showOfflineState();
                return;
            }
            if (refreshLayout != null) refreshLayout.setRefreshing(true);
            // Set before enqueueing and cleared in both callback paths; it stops a second
            // overlapping request.
            state.loading = true;
            appComponent.apiServices().v1Api.getOfficialChannels(state.offset, 20, state.title).enqueue(profilesCallback);
        }
    };
    /**
     * The scroll listener asks isLoading and hasMoreItems before it calls onLoadMore, so paging
     * stops after a short page or while a request is in flight.
     */
    private final EndlessScrollListener paginationListener = new EndlessScrollListener() {
        @Override
        protected boolean isLoading() {
            return state.loading;
        }

        @Override
        protected boolean hasMoreItems() {
            return state.hasMore;
        }

        @Override
        protected void onLoadMore() {
            if (state.loading) return;
            // Moves the offset forward one page before the request, so offsets run 0, 20, 40 and
            // so on.
            if (state.offset + 20 != -1) state.offset += 20;
            if (!NetworkChangeNotifier.isOnline()) {
                showOfflineState();
                return;
            }
            if (refreshLayout != null) refreshLayout.setRefreshing(true);
            state.loading = true;
            appComponent.apiServices().v1Api.getOfficialChannels(state.offset, 20, state.title).enqueue(profilesCallback);
        }
    };
    /**
     * The retry button on the offline and error dialogs repeats a refresh from offset 0.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (state.loading) return;
            if (0 != -1) state.offset = 0;
            if (!NetworkChangeNotifier.isOnline()) {
                showOfflineState();
                return;
            }
            if (refreshLayout != null) refreshLayout.setRefreshing(true);
            state.loading = true;
            appComponent.apiServices().v1Api.getOfficialChannels(state.offset, 20, state.title).enqueue(profilesCallback);
        }
    };

    public OfficialPage() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.appComponent = WireApplication.getComponent(getContext());
        // The renderer is registered before any reply can arrive, so rows bind with followListener
        // attached.
        channelAdapter.registerRenderer(new ChannelRenderer(getContext(), followListener));

        // Only a fresh start creates State and loads here; after recreation onViewStateRestored
        // restores State and issues the request.
        if (savedInstanceState == null) {
            state = new State();
            state.title = getString(R.string.profile_title_official);
            // Runs before any view exists, so refreshLayout is still null and its spinner is
            // skipped by the null check.
            refreshListener.onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        appComponent = null;
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fre_official, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = (StatefulSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setBackgroundColor(Color.WHITE);
        stateLayout = (StateLayout) view.findViewById(R.id.state_container);
        // The indexes match setMode: 0 shows the list and 1 shows the state layout.
        refreshLayout.setView(1, stateLayout);
        refreshLayout.setView(0, recyclerView);
        refreshLayout.setOnRefreshListener(refreshListener);

        if (savedInstanceState != null) {
            // Reapplies the height measured when the state was saved as the top offset.
            refreshLayout.setTopOffset(savedInstanceState.getInt("OfficialPage.Extra.Height"));
        }

        recyclerView.setAdapter(channelAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(paginationListener);
        DividerDecoration.Builder dividerBuilder = new HorizontalDivider.HorizontalDividerBuilder(getContext())
                .setSize(R.dimen.divider_height)
                .setColor(R.color.divider)
                .setMargin(R.dimen.divider_spacing);
        // No divider is drawn after the last row.
        dividerBuilder.showLastDivider = false;
        recyclerView.addItemDecoration(((HorizontalDivider.HorizontalDividerBuilder) dividerBuilder).build());
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turning off change animations means that the updateItem calls after follow results
        // rebind rows without a change animation.
        if (animator != null && animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("OfficialPage.Extra.State", state);
        // Saves the measured height for onViewCreated to restore as the top offset.
        if (refreshLayout != null)
            outState.putInt("OfficialPage.Extra.Height", refreshLayout.getMeasuredHeight());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // May return null when no State was saved; a default State with the official title is
            // built instead.
            state = savedInstanceState.getParcelable("OfficialPage.Extra.State");
            if(state == null) {
                state = new State();
                state.title = getString(R.string.profile_title_official);
            }
            // A request does not survive recreation, so loading starts false.
            state.loading = false;
            // onRefresh resets offset to 0, so the list reloads from the first page after
            // recreation.
            refreshListener.onRefresh();
        }
    }

    private final ProfileFollowIntentService.Receiver followReceiver = new ProfileFollowIntentService.Receiver() {

        @Override
        protected void onProfileActionResult(@NonNull String id, boolean isPublic,
                                             Profile profile) {
            // Results marked non-public are ignored, with no snackbar and no row update.
            if (!isPublic) return;

            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof BaseActivity) {
                showActionSnackbar((BaseActivity) activity, id, profile);
            }
            // The row is updated even when the host is not a BaseActivity and no snackbar is
            // shown.
            channelAdapter.updateItem(profile);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Listens for follow action results; the same registry unregisters the receiver in onStop.
        ReceiverRegistry.getInstance(getContext()).registerReceiver(followReceiver, ProfileFollowIntentService.Receiver.actionFilter);
    }

    @Override
    public void onStop() {
        ReceiverRegistry.getInstance(getContext()).unregisterReceiver(followReceiver);
        super.onStop();
    }

    private final PageCallback<Profile[]> profilesCallback = new PageCallback<Profile[]>() {
        @Override
        public void onSuccess(Response<Profile[]> response) {
            state.loading = false;
            // More pages are assumed only after a full page: a reply of 20 or more sets hasMore,
            // one of 7 clears it, and a null body clears it too.
            state.hasMore = response.body() != null && response.body().length >= 20;
            Profile[] profiles = response.body();
            // A null body leaves the list as it is, though loading and hasMore are already
            // updated.
            if (profiles == null) return;
            // An offset of 0 means a refresh or the first load, so old rows are dropped before the
            // new ones are appended.
            if (state.offset == 0) channelAdapter.clearItems();
            if (profiles.length > 0) channelAdapter.appendItems(profiles);
            // Any rows show the list; an empty result shows the icon dialog in mode 1, but only
            // while the fragment is attached.
            if (channelAdapter.getItems().size() > 0) {
                refreshLayout.setMode(0);
            } else {
                if(isAdded()) {
                    stateLayout.setContent(DialogConfig.DialogFactory.createIconDialog(getContext()));
                    refreshLayout.setMode(1);
                    recyclerView.requestFocus();
                }
            }
        }

        @Override
        public void onFailure(Call<Profile[]> call, Throwable e) {
            super.onFailure(call, e);
            state.loading = false;
            // Failing while online shows the error dialog; failing while offline shows the offline
            // dialog. Both offer retry.
            if (NetworkChangeNotifier.isOnline()) {
                showErrorState();
            } else {
                showOfflineState();
            }
        }

    };

    @Override
    public final void showOfflineState() {
        // Can be called from onRefresh before the view exists, so a missing stateLayout returns
        // early.
        if(!isAdded() || stateLayout == null) return;
        stateLayout.setContent(DialogConfig.DialogFactory.createOfflineDialog(getContext(), retryClickListener, null));
        refreshLayout.setMode(1);
        refreshLayout.requestFocus();
    }

    @Override
    public final void showErrorState() {
        if(!isAdded()) return;
        stateLayout.setContent(DialogConfig.DialogFactory.createErrorDialog(getContext(), retryClickListener, null));
        refreshLayout.setMode(1);
        refreshLayout.requestFocus();
    }

    @Override
    public final boolean isContinueEnabled() {
        return true;
    }

    @Override
    public final boolean canSkip() {
        return true;
    }

    /**
     * Paging state that is saved across recreation. The Parcel constructor reads offset, title,
     * loading and hasMore in the same order writeToParcel writes them, so both must change
     * together.
     */
    public static final class State implements Parcelable {

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State[] newArray(int size) {
                return new State[size];
            }

            @Override
            public State createFromParcel(Parcel source) {
                return new State(source);
            }
        };
        /**
         * The defaults, offset 0 and hasMore true, let the first request start at the top and
         * allow paging until a short page arrives.
         */
        private int offset = 0;
        private String title = "";
        private boolean hasMore = true, loading = false;

        public State() {
        }

        public State(Parcel dest) {
            this.offset = dest.readInt();
            this.title = dest.readString();
            this.loading = dest.readByte() == 1;
            this.hasMore = dest.readByte() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.offset);
            dest.writeString(this.title);
            dest.writeByte(loading ? (byte) 1 : 0);
            dest.writeByte(hasMore ? (byte) 1 : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

    }

}
