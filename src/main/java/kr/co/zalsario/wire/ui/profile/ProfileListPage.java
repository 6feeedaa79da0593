/*
 * Shows one profile's paged list of related profiles (followers, following or contacts, chosen by
 * filter bits) as a page inside a tabbed pager. onCreate decodes the profile from its JSON
 * argument, marks whether it is the signed-in account and registers the row renderers and the
 * follow-result receiver. onViewStateRestored calls loadProfile, which fetches the profile;
 * applyProfile compares its counts with the rows on screen and calls onFilterChanged, which
 * fetches the list 20 rows at a time. applyProfiles fills the adapter and switches the swipe
 * layout between the list and a state view. Follow broadcasts, resumes and permission results
 * adjust the rows and tab counts in place, sharing the loading, refreshing, pendingProfile and
 * numFollowRequest fields.
 */
package kr.co.zalsario.wire.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.components.contact.ContactSyncIntentService;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.profile.ProfileFollowIntentService;
import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.widget.StatefulSwipeRefreshLayout;
import kr.co.zalsario.wire.ui.widget.TabView;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

import org.chromium.net.NetworkChangeNotifier;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.ActionCallback;
import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.ClipListContract;
import unnamed.DialogConfig;
import unnamed.DividerDecoration;
import unnamed.EndlessScrollListener;
import unnamed.FollowRequestItem;
import unnamed.FollowRequestRenderer;
import unnamed.HorizontalDivider;
import unnamed.IntentFactory;
import unnamed.ItemAdapter;
import unnamed.OfficialChannelItem;
import unnamed.OfficialChannelRenderer;
import unnamed.PageCallback;
import unnamed.ProfileApi;
import unnamed.ProfileContract;
import unnamed.ProfileMerger;
import unnamed.ProfileItemRenderer;
import unnamed.Realm;
import unnamed.ReceiverRegistry;
import unnamed.SettingsClickListener;
import com.afollestad.materialdialogs.MaterialDialog;

public class ProfileListPage extends BasePagerAdapter.ViewPage
        implements TabLayout.OnTabSelectedListener, ActionCallback {
    /**
     * Both permissions must be granted for hasContactPermissions to pass, and both are requested
     * together under request code 16 from the permission placeholder's button.
     */
    private static final String[] requiredPermissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Its mode picks what is shown: 0 is the list, 1 the state layout, and showStateView uses 2
     * when header rows stay visible above the state content; getColumnSpan returns this mode.
     */
    StatefulSwipeRefreshLayout swipeRefresh;
    /**
     * Rows of several kinds share this adapter: view type 1 rows are profiles (applyProfile casts
     * them to Profile), and view type 3 is the follow-request header that updateFollowRequestBadge
     * expects at index 0.
     */
    final ItemAdapter adapter = new ItemAdapter();
    private AppComponent appComponent;
    /**
     * Never null once onCreate returns, since onCreate throws without it; applyProfile and
     * onProfileChanged replace it with newer data.
     */
    private Profile profile;
    /**
     * Set when the user leaves this page for another profile or the follow-request screen;
     * onResume re-reads it from the local database to apply changes made there, then clears it.
     */
    private Profile pendingProfile;
    /**
     * Bit 1 is set when the page's profile is the signed-in account; it is saved and restored with
     * the instance state and read by isSelfProfile.
     */
    private int flags = 0;
    /**
     * Last known number of pending follow requests; updateFollowRequestBadge compares new profiles
     * against it to decide whether the header row is added, updated or removed.
     */
    private int numFollowRequest = 0;
    /**
     * True from the start of a list request until its callback runs, so onFilterChanged and the
     * scroll listener never start a second overlapping page load.
     */
    private boolean loading = false;
    /**
     * Set after a permission denial so that onStart checks again, for example after the user
     * returns from system settings, and starts contact sync if the permissions are now held.
     */
    private boolean shouldCheckPermissions = false;
    /**
     * While true, applyProfile always reloads the list from the first page instead of trusting
     * that the rows on screen match the server counts.
     */
    private boolean refreshing = false;
    private RecyclerView recyclerView;
    private TabView tabView;
    private StateLayout stateLayout;

    private final EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        protected final void onLoadMore() {
            // The next offset is the current one plus the page size 20 that onFilterChanged passes
            // as the limit, so offsets go 0, 20, 40 as the user scrolls.
            onFilterChanged(state.offset + 20);
        }

        @Override
        protected final boolean isLoading() {
            return loading;
        }

        @Override
        protected final boolean hasMoreItems() {
            // Paging stops after a short page, and also on a contacts page whose rows are only
            // placeholder headers, so no requests are sent while permissions are missing.
            return state.enabled && !(needsContactPermission() && isListEmpty());
        }
    };

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            // Set before the profile request so that applyProfile, when the profile arrives,
            // forces a reload of the list from offset 0.
            refreshing = true;
            // loadProfile starts the network request, so the host data set by loadHostData does
            // not wait for it.
            loadProfile(profile.getObjectId());
            loadHostData();
        }
    };

    /**
     * Packs the label, the filter bits, the official-channel flag and the profile serialized as
     * JSON with the app's Gson into a page spec; onCreate reads the profile and official-channel
     * keys back.
     */
    public static BasePagerAdapter.PageSpec buildArguments(@Nullable BasePagerAdapter.Label label,
                                                           @NonNull Profile profile,
                                                           int filter,
                                                           boolean asOfficialChannelList) {
        final AppComponent appComponent = WireApplication.getComponent();
        final Bundle arguments = new Bundle();
        arguments.putParcelable("Label", label);
        arguments.putInt("ViewPage.Extra.Filter", filter);
        arguments.putBoolean(ProfileListPage.Extra.EXTRA_OFFICIAL_CHANNEL_LIST, asOfficialChannelList);
        arguments.putString(ProfileListPage.Extra.EXTRA_PROFILE,
                appComponent.gson().toJson(profile));
        return new BasePagerAdapter.PageSpec(ProfileListPage.class, arguments);
    }

    private final PageCallback<Profile> profileCallback = new PageCallback<Profile>() {
        @Override
        public final void onSuccess(retrofit2.Response<Profile> response) {
            applyProfile(response.body());
        }

        @Override
        public final void onFailure(Call<Profile> call, Throwable throwable) {
            super.onFailure(call, throwable);
            showLoadError();
            refreshing = false;
        }
    };

    /**
     * Receives the profile fetched by loadProfile, converts the nested profile with
     * Profile.buildFrom and hands it to applyProfile; on failure it shows the error or offline
     * state and ends a pull-to-refresh.
     */
    private final PageCallback<ProfileApi.ProfileResponse> profileDataCallback =
            new PageCallback<ProfileApi.ProfileResponse>() {
                @Override
                public final void onSuccess(retrofit2.Response<ProfileApi.ProfileResponse> response) {
                    applyProfile(Profile.buildFrom(response.body().profile));
                }

                @Override
                public final void onFailure(Call<ProfileApi.ProfileResponse> call, Throwable throwable) {
                    super.onFailure(call, throwable);
                    showLoadError();
                    refreshing = false;
                }
            };

    private final PageCallback<Profile[]> profileListCallback = new PageCallback<Profile[]>() {
        @Override
        public final void onSuccess(retrofit2.Response<Profile[]> response) {
            loading = false;
            // A full page means more rows may exist: a body of 20 keeps paging enabled, a body of
            // 7 or a null body turns it off.
            state.enabled = (response.body() != null && response.body().length >= 20);
            applyProfiles(response.body());
        }

        @Override
        public final void onFailure(Call<Profile[]> call, Throwable throwable) {
            super.onFailure(call, throwable);
            showLoadError();
            loading = false;
        }
    };

    /**
     * Selects which count applyFollowCount copies from the tab label into the host's profile.
     */
    static final class FollowCountKind {
        public static final int FOLLOWING = 1;
        public static final int FOLLOWERS = 2;
        private static final int[] values = {FOLLOWING, FOLLOWERS};
    }

    private final ProfileFollowIntentService.Receiver followReceiver =
            new ProfileFollowIntentService.Receiver() {
                @Override
                protected final void onProfileActionResult(@NonNull String action, boolean success, Profile profile) {
                    // Failed actions and broadcasts that arrive while the page is detached change
                    // nothing.
                    if (!success) return;
                    if (!isAdded()) return;
                    FragmentActivity activity = getActivity();
                    if (activity != null && activity instanceof BaseActivity) {
                        // The profile is pushed only when the snackbar helper reports that it
                        // showed one.
                        if (showActionSnackbar((BaseActivity) activity, action, profile)) {
                            pushProfile(getContext(), profile);
                        }
                    }

                    // The filter bits tell whether this page lists followers or following, which
                    // decides whether a follow result changes list membership.
                    final boolean updatingFollower = (state.filter & Profile.FLAG_FOLLOWER) > 0;
                    final boolean updatingFollowing = (state.filter & Profile.FLAG_FOLLOWING) > 0;
                    final boolean isFollowing = profile.hasFlag(Profile.FLAG_FOLLOWING);
                    final boolean isRequested = profile.hasFlag(Profile.FLAG_FOLLOW_REQUEST);

                    // On another user's list only a change to that user's own profile moves rows:
                    // it means the signed-in account started or stopped following them, so the
                    // account's own row joins or leaves their follower list; any other profile
                    // just has its row redrawn.
                    if (!isSelfProfile()) {
                        if (!TextUtils.equals(ProfileListPage.this.profile.getObjectId(), profile.getObjectId())) {
                            adapter.updateItem(profile);
                            return;
                        }

                        Profile ownProfile = appComponent.ownProfile();
                        if (ownProfile == null) return;
                        if (!updatingFollower) return;
                        // The account now follows this user: its row is prepended if missing, the
                        // follower count rises by one and the new label count is copied into the
                        // host's profile.
                        if (isFollowing) {
                            if (!containsProfile(ownProfile)) {
                                addProfileItem(ownProfile);
                                updateCount(1, true);
                                applyFollowCount(FollowCountKind.FOLLOWERS);
                            }
                            return;
                        }

                        // A pending request, or the cancelling of one, never put the account in
                        // the follower list, so neither the rows nor the count change.
                        if (isRequested) return;
                        if (isCancelRequestAction(action)) return;
                        adapter.removeItem(ownProfile);
                        updateCount(-1, true);
                        applyFollowCount(FollowCountKind.FOLLOWERS);
                        return;
                    }

                    // On the account's own list the changed row is redrawn on any tab, but only
                    // the following tab changes its count.
                    adapter.updateItem(profile);
                    if (!updatingFollowing) return;
                    // An unfollow lowers the count by one, while a request or its cancellation
                    // leaves the count alone since it never raised it.
                    if (!isFollowing) {
                        if (isRequested) return;
                        if (isCancelRequestAction(action)) return;
                        updateCount(-1, true);
                        applyFollowCount(FollowCountKind.FOLLOWING);
                        return;
                    }

                    // A follow raises the count even when the row is already present; the row is
                    // only prepended when it is missing.
                    updateCount(1, true);
                    applyFollowCount(FollowCountKind.FOLLOWING);
                    if (containsProfile(profile)) return;
                    addProfileItem(profile);
                }
            };

    private final ProfileItemRenderer.ProfileListener profileActionListener =
            new ProfileItemRenderer.ProfileListener() {
                // Each callback starts a different follow service call.
                @Override
                public final void onFollowClick(String objectId) {
                    if (!isAdded()) return;

                    ProfileFollowIntentService.follow(getContext(), objectId);
                }

                @Override
                public final void onUnfollowClick(String objectId) {
                    if (!isAdded()) return;

                    ProfileFollowIntentService.unfollow(getContext(), objectId);
                }

                @Override
                public final void onRequestToFollowClick(String objectId) {
                    if (!isAdded()) return;

                    ProfileFollowIntentService.requestToFollow(getContext(), objectId);
                }

                @Override
                public final void onCancelFollowRequestClick(String objectId) {
                    if (!isAdded()) return;

                    ProfileFollowIntentService.cancelRequestToFollow(getContext(), objectId);
                }

                @Override
                public final void onProfileClick(Profile targetProfile) {
                    if (!isAdded()) return;

                    // Clicking the row of the profile this list belongs to would open the same
                    // profile again, so it is ignored.
                    if (TextUtils.equals(profile.getObjectId(), targetProfile.getObjectId())) {
                        Log.i("ProfileListPage", "callProfileActivity: skipping while same profile");
                        return;
                    }

                    // The host's navigator is used when the host supports it; inside
                    // ProfileListActivity a ProfileActivity is started instead.
                    if (getMainCallback() != null) {
                        getMainCallback().getNavigator().openProfile(targetProfile);
                    } else if (getActivity() instanceof ProfileListActivity) {
                        ProfileListActivity profileListActivity = (ProfileListActivity) getActivity();
                        profileListActivity.startActivity(ProfileActivity.createIntent(profileListActivity,
                                targetProfile));
                    }

                    // Remembered so that onResume can re-read this profile from the database when
                    // the user comes back and apply any follow change made on its screen.
                    pendingProfile = targetProfile;
                }
            };

    private final FollowRequestRenderer.Listener followRequestListener =
            new FollowRequestRenderer.Listener() {
                @Override
                public final void onClick() {
                    // Remembers this page's own profile so that onResume can refresh the
                    // follow-request count once the request list closes.
                    pendingProfile = profile;

                    final Context context = getContext();
                    final Intent intent = new Intent(context, FollowRequestListActivity.class);
                    context.startActivity(intent);
                }
            };

    /**
     * True only on the signed-in account's follower or contacts list, and only when the given
     * profile is the page's own profile; it gates the follow-request header row.
     */
    private boolean canEditProfile(Profile profile) {
        if (!isSelfProfile()) return false;
        if ((state.filter & Profile.FLAG_FOLLOWER) == 0 &&
                (state.filter & Profile.FLAG_CONTACT) == 0) return false;
        if (!TextUtils.equals(profile.getObjectId(), this.profile.getObjectId())) return false;
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        appComponent = WireApplication.getComponent(getContext());

        if (getArguments() != null) {
            String profileInfo = getArguments().getString(Extra.EXTRA_PROFILE, null);
            // An absent or empty profile argument leaves profile null, which makes the check below
            // throw.
            if (!TextUtils.isEmpty(profileInfo)) {
                profile = appComponent.gson().fromJson(profileInfo, Profile.class);
            }

            if (getArguments().getBoolean(Extra.EXTRA_OFFICIAL_CHANNEL_LIST, false)) {
                // Prepended before the follow-request row is, so a follow-request row prepended
                // later sits above it at index 0, where updateFollowRequestBadge reads it.
                adapter.prependItem(new OfficialChannelItem());
            }
        }

        // The page cannot run without a profile, because nearly every later path reads its object
        // id.
        if (profile == null)
            throw new IllegalArgumentException("Should define `EXTRA_PROFILE`");
        numFollowRequest = profile.getNumFollowRequest();

        AccountPreferences accountPreferences = appComponent.preferences().get(AccountPreferences.class);
        // Bit 1 of flags marks the signed-in account's own profile.
        if (TextUtils.equals(profile.getObjectId(), accountPreferences.getUserId()))
            flags |= 1;

        // The add menu, which opens FindProfileActivity, appears only on pages whose filter
        // includes the contacts bit.
        setHasOptionsMenu(needsContactPermission());
        // The header row is added only when the account's own follower or contacts list has
        // pending requests, for example a count of 3.
        if (canEditProfile(profile) && numFollowRequest > 0) {
            adapter.prependItem(new FollowRequestItem(profile));
        }

        adapter.registerRenderer(new FollowRequestRenderer(followRequestListener));
        adapter.registerRenderer(new OfficialChannelRenderer());
        adapter.registerRenderer(new ProfileItemRenderer(getContext(), profileActionListener));
        // Registered for the fragment's whole life rather than its view's; onDestroy unregisters
        // it.
        ReceiverRegistry.getInstance(getContext())
                .registerReceiver(followReceiver, ProfileFollowIntentService.Receiver.actionFilter);

        pendingProfile = null;
        refreshing = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        swipeRefresh = (StatefulSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        stateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        // mode 1 shows the state layout, mode 0 the list
        swipeRefresh.setView(1, stateLayout);
        swipeRefresh.setView(0, recyclerView);
        swipeRefresh.setOnRefreshListener(refreshListener);

        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        // drawInside is set on the builder after the fluent calls and before it is cast back and
        // built.
        DividerDecoration.Builder dividerBuilder = new HorizontalDivider.HorizontalDividerBuilder(getContext())
                .setSize(R.dimen.wire_divider_size)
                .setColor(R.color.wire_divider)
                .setMargin(R.dimen.wire_settings_page_divider_margin);
        dividerBuilder.drawInside = true;
        recyclerView.addItemDecoration(((HorizontalDivider.HorizontalDividerBuilder) dividerBuilder).build());

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // With change animations off, updateItem and notifyItemChanged rebind rows in place
        // instead of cross-fading them.
        if (itemAnimator != null && itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Sharing the host's recycled view pool lets rows be reused across the pager's pages.
        if (getMainCallback() != null) {
            RecyclerView.RecycledViewPool recycledViewPool = getMainCallback()
                    .getDataSource().getRecycledViewPool();
            if (recycledViewPool != null)
                recyclerView.setRecycledViewPool(recycledViewPool);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the add item is handled here; it opens the profile search screen.
        if (item.getItemId() != R.id.menu_add) return super.onOptionsItemSelected(item);

        startActivity(new Intent(getContext(), FindProfileActivity.class));
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only flags and the permission recheck flag are saved; the profile comes back from the
        // arguments and the rows from the network.
        outState.putInt(Extra.EXTRA_FLAGS, flags);
        outState.putBoolean(Extra.EXTRA_SHOULD_CHECK_PERMISSIONS, shouldCheckPermissions);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored before loadProfile runs below, so isSelfProfile and the onStart recheck see
            // the saved values.
            flags = savedInstanceState.getInt(Extra.EXTRA_FLAGS, flags);
            shouldCheckPermissions = savedInstanceState.getBoolean(Extra.EXTRA_SHOULD_CHECK_PERMISSIONS,
                    shouldCheckPermissions);
        }

        // Contact pages go through showStateView, which keeps their header rows visible; other
        // pages switch straight to the state layout until data arrives.
        if (needsContactPermission()) {
            showStateView(DialogConfig.DialogFactory.createSimpleDialog(getContext()));
        } else {
            swipeRefresh.setMode(1);
        }

        // The page's first load starts here, each time its view state is restored.
        loadProfile(profile.getObjectId());
    }

    @Override
    public void onDestroyView() {
        tabView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter drops the list's hold on its views before the fragment is
        // destroyed.
        recyclerView.setAdapter(null);
        recyclerView = null;
        ReceiverRegistry registry = ReceiverRegistry.getInstance(getContext());
        registry.unregisterReceiver(followReceiver);
        registry.unregisterReceiver(contactSyncReceiver);
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Permissions denied earlier may have been granted meanwhile, for example in system
        // settings, so sync starts on the next start if both are held now.
        if (shouldCheckPermissions && hasContactPermissions()) {
            startContactSync();
        }

        // Cleared whether or not sync started, so the recheck happens once per denial.
        shouldCheckPermissions = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing to refresh unless the user left to another profile or the follow-request list.
        if (pendingProfile == null) return;
        // The captured value is what the task compares against, since pendingProfile itself may be
        // cleared, for example by onTabUnselected, while the task runs.
        final Profile requestedProfile = pendingProfile;
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                return findPendingProfile();
            }

            @Override
            protected final void onPostExecute(Object object) {
                Profile profile = (Profile) object;
                if (profile == null) {
                    pendingProfile = null;
                    return;
                }

                // updateFollowRequestBadge returns true when an existing request count changed,
                // for example from 2 to 0; then the whole profile is reloaded, otherwise the
                // follow changes are applied and the row is redrawn.
                if (updateFollowRequestBadge(profile)) {
                    loadProfile(profile.getObjectId());
                } else {
                    handleFollowUpdate(requestedProfile, profile);
                    adapter.updateItem(profile);
                }

                // Cleared after handling so that later resumes do not repeat the same update.
                pendingProfile = null;
            }

            // Runs on a pool thread; the stored profile is copied out of Realm so it stays usable
            // after the instance is closed in the finally block, and null is returned when it is
            // not stored.
            private Profile findPendingProfile() {
                Realm database = null;
                try {
                    database = appComponent.realm();
                    Profile profile = Profile.findByObjectId(database, requestedProfile.getObjectId());
                    if (profile == null) return null;
                    return database.copyFromRealm(profile);
                } finally {
                    if (database != null)
                        database.close();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final TabView createTabView() {
        // Returns null when the page is detached, since a TabView needs a Context.
        if (!isAdded() || getContext() == null) return null;

        // Built once and reused until onDestroyView clears it.
        if (tabView == null) {
            tabView = new TabView(getContext());
            tabView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tabView.setIndicatorVisible(false);
        }

        if (BasePagerAdapter.State.getLabel(state) != null) {
            // The tab title is the count held in the label's offset, formatted for display, with
            // the label text as subtitle.
            tabView.setTitle(AppUtils.formatCount(BasePagerAdapter.State.getLabel(state).offset, getResources()));
            tabView.setSubtitle(BasePagerAdapter.State.getLabel(state).text);
        }

        return tabView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 16 is the one used by the permission placeholder's button; other results go to the
        // superclass.
        if (requestCode != 16) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Granted only when there is at least one result and every result is granted, so an empty
        // array from an interrupted request counts as denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= (result == PackageManager.PERMISSION_GRANTED);
        }

        Activity activity = getActivity();
        // The results can arrive after the page has been detached, when no view can be updated.
        if (activity == null || !isAdded()) return;

        if (granted) {
            startContactSync();
            return;
        }

        // On denial the permission placeholder is shown again, onStart is told to recheck, and a
        // dialog offering system settings appears only while the activity is still alive.
        showDefaultState();
        shouldCheckPermissions = true;

        if (!activity.isDestroyed() && !activity.isFinishing()) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.permission_denied_read_contacts)
                    .content(R.string.permission_denied_contact_rationale)
                    .positiveText(R.string.button_settings)
                    .onPositive(new SettingsClickListener())
                    .show();
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // The pager position is passed straight to the state layout as its mode.
        if (stateLayout != null)
            stateLayout.setMode(position);
    }

    /**
     * Shows the refresh spinner over a simple dialog while contact sync runs; contact pages keep
     * their header rows through showStateView.
     */
    private void updateStateLayout() {
        if (!isAdded()) return;
        if (!swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(true);

        DialogConfig config = DialogConfig.DialogFactory.createSimpleDialog(getContext());
        if (needsContactPermission()) {
            showStateView(config);
            return;
        }

        stateLayout.setContent(config);
        swipeRefresh.setMode(1);
        recyclerView.requestFocus();
    }

    /**
     * Picks the empty message from owner and filter: the account's own followers offer to invite
     * contacts, its own following offers the contacts list, another user's followers show their
     * name (or a default when it is empty) with a button that hides the empty view, and every
     * other case gets a plain icon dialog.
     */
    private DialogConfig buildEmptyStateView() {
        final boolean isFollower = (state.filter & Profile.FLAG_FOLLOWER) > 0;
        final boolean isFollowing = (state.filter & Profile.FLAG_FOLLOWING) > 0;

        if (isSelfProfile()) {
            if (isFollower) {
                return new DialogConfig.DialogFactory.DialogBuilder(getContext())
                        .setIcon(R.drawable.img_default_wire)
                        .setTitle(getResources().getString(R.string.dialog_follower_empty_title))
                        .setButton(R.string.dialog_contact_sync_action, addContactClickListener)
                        .build();
            } else if (isFollowing) {
                return new DialogConfig.DialogFactory.DialogBuilder(getContext())
                        .setIcon(R.drawable.img_default_wire)
                        .setTitle(getResources().getString(R.string.dialog_following_empty_title))
                        .setButton(R.string.dialog_show_followers_action, followListClickListener)
                        .build();
            }
        } else {
            if (isFollower) {
                String name = profile.getName();
                if (TextUtils.isEmpty(name))
                    name = getResources().getString(R.string.default_name);
                String title = getResources().getString(R.string.dialog_friend_follower_empty_title, name);
                return new DialogConfig.DialogFactory.DialogBuilder(getContext())
                        .setIcon(R.drawable.img_default_wire)
                        .setTitle(title)
                        .setButton(R.string.dialog_see_my_followers_action, actionClickListener)
                        .build();
            }
        }

        return DialogConfig.DialogFactory.createIconDialog(getContext());
    }

    /**
     * The contacts bit in the filter marks pages that need contact permissions and that keep
     * header rows above their state views.
     */
    private boolean needsContactPermission() {
        return (state.filter & Profile.FLAG_CONTACT) > 0;
    }

    /**
     * When the permissions are not needed or are already held this falls back to the empty view;
     * otherwise the button text names what is missing: only phone state, only contacts, or both.
     */
    private DialogConfig buildPermissionView() {
        if (!needsContactPermission() || hasContactPermissions())
            return buildEmptyStateView();
        boolean readContactsPermissionGranted =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED;
        boolean readPhoneStatePermissionGranted =
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED;
        int buttonTextResId = R.string.dialog_give_both_permission_action;
        if (readContactsPermissionGranted && !readPhoneStatePermissionGranted) {
            buttonTextResId = R.string.dialog_give_sync_permission_action;
        } else if (!readContactsPermissionGranted && readPhoneStatePermissionGranted) {
            buttonTextResId = R.string.dialog_give_read_contacts_permission_action;
        }
        return new DialogConfig.DialogFactory.DialogBuilder(getContext())
                .setIcon(R.drawable.img_default_contact)
                .setTitle(R.string.dialog_need_permission_title)
                .setButton(buttonTextResId, new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        if (!isAdded()) return;
                        // The result comes back to onRequestPermissionsResult under the same code
                        // 16.
                        requestPermissions(requiredPermissions, 16);
                    }
                })
                .build();
    }

    /**
     * Keeps header rows visible above the state content. A header is a first row of type 2 or 3; a
     * second row of type 2 counts only after a first row of type 3.
     */
    private void showStateView(DialogConfig dialogConfig) {
        if ((hasTrailingItem(1, false) || hasLeadingItem(1, false)) ||
                (hasTrailingItem(2, false) && hasLeadingItem(2, false))) {
            stateLayout.setContent(dialogConfig);

            // Each visible header row adds one item height to the top offset, so two header rows
            // with item height h push the state content down by 2h.
            int count = 0;
            if (hasTrailingItem(1, false) || hasLeadingItem(1, false))
                count++;
            if (hasTrailingItem(2, false))
                count++;

            boolean shouldUpdateMode = false;

            if (count > 0) {
                int offset = count * getResources()
                        .getDimensionPixelSize(R.dimen.wire_recycler_view_item_height);
                swipeRefresh.setTopOffset(offset);
                // Profile rows are removed so that only the header rows stay above the state
                // content.
                adapter.removeByViewType(1);
                shouldUpdateMode = true;
            }

            if (shouldUpdateMode)
                swipeRefresh.setMode(2);
            else
                swipeRefresh.setMode(1);
        } else {
            stateLayout.setContent(dialogConfig);
            swipeRefresh.setMode(1);
            recyclerView.requestFocus();
        }
    }

    /**
     * Contact pages go through buildPermissionView, which itself returns the empty view once both
     * permissions are held.
     */
    private void showDefaultState() {
        if (!isAdded()) return;
        if (needsContactPermission()) {
            showStateView(buildPermissionView());
            return;
        }

        DialogConfig config = buildEmptyStateView();
        stateLayout.setContent(config);
        swipeRefresh.setMode(1);
        recyclerView.requestFocus();
    }

    @Override
    public final void showOfflineState() {
        if (!isAdded()) return;
        // The retry listener reloads this page or asks the host to reload every page.
        DialogConfig config = DialogConfig.DialogFactory.createOfflineDialog(getContext(), retryClickListener, null);
        if (needsContactPermission()) {
            showStateView(config);
            return;
        }

        stateLayout.setContent(config);
        swipeRefresh.setMode(1);
        swipeRefresh.requestFocus();
    }

    @Override
    public final void showErrorState() {
        if (!isAdded()) return;
        DialogConfig config = DialogConfig.DialogFactory.createErrorDialog(getContext(), retryClickListener, null);
        if (needsContactPermission()) {
            showStateView(config);
            return;
        }

        stateLayout.setContent(config);
        swipeRefresh.setMode(1);
        swipeRefresh.requestFocus();
    }

    /**
     * Shown for another user's private profile that the account does not follow, where the list
     * cannot be fetched.
     */
    private void showHiddenState() {
        if (!isAdded()) return;
        DialogConfig config = new DialogConfig.DialogFactory.DialogBuilder(getContext())
                .setIcon(R.drawable.img_default_wire)
                .setTitle(R.string.dialog_hide_following_title)
                .build();
        stateLayout.setContent(config);
        swipeRefresh.setMode(1);
        swipeRefresh.requestFocus();
    }

    /**
     * Returns the host activity when it implements the list view contract, otherwise null.
     */
    @Nullable
    private ClipListContract.ClipListView getMainCallback() {
        if (getActivity() == null || !(getActivity() instanceof ClipListContract.ClipListView))
            return null;
        return (ClipListContract.ClipListView) getActivity();
    }

    private boolean isSelfProfile() {
        return (flags & 1) > 0;
    }

    /**
     * True for another user's private profile that the account does not follow; loadProfile and
     * onFilterChanged then show the hidden state instead of fetching.
     */
    private boolean isFollowable() {
        return !isSelfProfile()
                && profile.hasFlag(Profile.FLAG_PRIVATE)
                && !profile.hasFlag(Profile.FLAG_FOLLOWING);
    }

    /**
     * Checks run in order: an empty filter shows the default state, a hidden profile the hidden
     * state and no network the offline state; only then is the profile fetched, with the result
     * going to applyProfile.
     */
    public final void loadProfile(String objectId) {
        if (state.filter == 0) {
            showDefaultState();
            return;
        }

        if (!isSelfProfile() && isFollowable()) {
            showHiddenState();
            return;
        }

        if (!NetworkChangeNotifier.isOnline()) {
            showOfflineState();
            return;
        }

        appComponent.apiServices().v2Api.getProfile(objectId)
                .enqueue(profileDataCallback);
    }

    @Override
    public final void onFilterChanged(int offset) {
        // Ignored while a list request is in flight, so rapid scrolls cannot start duplicate
        // pages.
        if (loading) return;
        if (state.filter == 0) {
            showDefaultState();
            return;
        }

        // Checked before the offset is stored, so a call blocked by missing permissions leaves the
        // paging position unchanged.
        if (needsContactPermission() && !hasContactPermissions()) {
            showStateView(buildPermissionView());
            return;
        }

        // An offset of -1 keeps the current position, 0 restarts from the first page, and 20, 40
        // and so on come from the scroll listener.
        if (offset != -1)
            state.offset = offset;

        if (!isSelfProfile() && isFollowable()) {
            showHiddenState();
            return;
        }

        if (!NetworkChangeNotifier.isOnline()) {
            showOfflineState();
            return;
        }

        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(true);

        loading = true;
        // Requests up to 20 rows from the stored offset with the filter bits; the callback decides
        // from the page size whether paging continues.
        appComponent.apiServices().v1Api.getUserList(profile.getObjectId(),
                state.offset, 20, state.filter)
                .enqueue(profileListCallback);
    }

    @Override
    public final int getColumnSpan() {
        return swipeRefresh.mode;
    }

    @Override
    public final void onProfileChanged(Profile profile) {
        // For the same profile, only a pending request that turned into a follow, meaning the
        // request was accepted, causes a reload; other changes to that profile are ignored.
        if (TextUtils.equals(this.profile.getObjectId(), profile.getObjectId())) {
            if (!this.profile.hasFlag(Profile.FLAG_FOLLOW_REQUEST)) return;
            if (!profile.hasFlag(Profile.FLAG_FOLLOWING)) return;
        }

        this.profile = profile;
        // Offset 0 reloads the list from its first page.
        onFilterChanged(0);
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        if (!isAdded()) return;
        // Hides the host's offline bar when the host is in offline mode.
        if (getMainCallback().isOfflineMode())
            getMainCallback().setOfflineBarVisible(false);
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // A profile remembered while this tab was showing is dropped so that onResume does not
        // process it for a hidden tab.
        pendingProfile = null;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    private boolean isListEmpty() {
        List<Item> items = adapter.getItems();
        // A contacts page counts as empty when it holds no rows, only a single type 2 row, or
        // exactly a type 3 row followed by a type 2 row; && binds tighter than || here.
        if (needsContactPermission())
            return items.size() == 0 || hasTrailingItem(1, true)
                    || hasTrailingItem(2, true) && hasLeadingItem(2, true);
        return items.size() == 0;
    }

    private void loadHostData() {
        if (!isSelfProfile()) return;
        if (getMainCallback() == null) return;

        // Only the account's own page asks the host to set a page title, using the profile's
        // object id.
        getMainCallback().setPageTitle(this, profile.getObjectId());
    }

    private void notifyHostProfiles(Profile[] profiles) {
        if (getMainCallback() == null) return;
        getMainCallback().setItemsToPage(profiles, this);
    }

    /**
     * True when the row at index count - 1 has view type 2; with forStateView the list must also
     * hold exactly count rows, so count 2 on [type 3, type 2] gives true and on three rows gives
     * false.
     */
    private boolean hasTrailingItem(int count, boolean forStateView) {
        final List<Item> items = adapter.getItems();
        if (items.size() < count) return false;
        if (forStateView && items.size() != count) return false;
        if (items.get(count - 1) == null) return false;
        if (items.get(count - 1).getViewType() != 2) return false;
        return true;
    }

    /**
     * True when the first row has view type 3; viewType is used only as the exact row count
     * required when forStateView is true.
     */
    private boolean hasLeadingItem(int viewType, boolean forStateView) {
        final List<Item> items = adapter.getItems();
        if (items.size() == 0) return false;
        if (forStateView && items.size() != viewType) return false;
        if (items.get(0) == null) return false;
        if (items.get(0).getViewType() != 3) return false;
        return true;
    }

    /**
     * Returns false unless the header row is allowed and the request count changed. Tracing:
     * stored 2 and new 0 removes the header and returns true; stored 2 and new 5 updates the
     * header at index 0 and returns true; stored 0 and new 3 prepends a header and returns false.
     * The stored count always ends as the new value.
     */
    private boolean updateFollowRequestBadge(Profile profile) {
        if (!canEditProfile(profile)) return false;
        if (numFollowRequest == profile.getNumFollowRequest()) return false;

        if (numFollowRequest != 0) {
            if (profile.getNumFollowRequest() == 0) {
                adapter.removeByViewType(3);
            } else {
                FollowRequestItem followRequestItem = (FollowRequestItem) adapter.getItem(0);
                followRequestItem.setCount(profile.getNumFollowRequest());
                adapter.notifyItemChanged(0);
            }

            numFollowRequest = profile.getNumFollowRequest();
            return true;
        }

        if (numFollowRequest == 0) {
            adapter.prependItem(new FollowRequestItem(profile));
        }

        numFollowRequest = profile.getNumFollowRequest();

        return false;
    }

    /**
     * With actionUpdate the label count shifts by count, for example +1 on a follow; otherwise it
     * is set to count, and an unchanged value skips the tab refresh.
     */
    private void updateCount(int count, boolean actionUpdate) {
        if (BasePagerAdapter.State.getLabel(state) == null) return;
        if (actionUpdate) {
            BasePagerAdapter.State.getLabel(state).shift(count);
        } else {
            if (BasePagerAdapter.State.getLabel(state).offset == count) return;
            BasePagerAdapter.State.getLabel(state).offset = count;
        }

        if (getMainCallback() != null) {
            getMainCallback().refreshTabs();
        }
    }

    private boolean hasContactPermissions() {
        // Reports false while detached, because checking needs a Context.
        if (!isAdded()) return false;
        boolean hasPermission = true;
        for (String requiredPermission : requiredPermissions) {
            hasPermission &= ContextCompat.checkSelfPermission(getContext(), requiredPermission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return hasPermission;
    }

    /**
     * Starts the sync service and registers the receiver for its done action, which reloads the
     * profile; meanwhile the spinner and a simple state view are shown.
     */
    private void startContactSync() {
        if (!isAdded()) return;

        final Context context = getContext();
        ContactSyncIntentService.startSync(context);
        ReceiverRegistry.getInstance(context).registerReceiver(contactSyncReceiver,
                new IntentFilter("ContactSyncIntentServic.Action.Done"));
        updateStateLayout();
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(true);
    }

    private void applyProfile(Profile profile) {
        // Late responses after detach, and responses for a different profile, such as one replaced
        // through onProfileChanged, are dropped; only the refresh flag is reset.
        if (!isAdded()) {
            refreshing = false;
            return;
        }

        if (!TextUtils.equals(profile.getObjectId(), this.profile.getObjectId())) {
            refreshing = false;
            return;
        }

        this.profile = profile;
        Profile[] profiles = new Profile[]{this.profile};
        ProfileMerger.merge(getContext(), profiles);

        int count = 0;
        int type = 0;

        // The follower filter is checked first, so a filter with both bits reads the follower
        // count.
        if ((state.filter & Profile.FLAG_FOLLOWER) > 0) {
            count = this.profile.getNumFollower();
            type = Profile.FLAG_FOLLOWER;
        } else if ((state.filter & Profile.FLAG_FOLLOWING) > 0) {
            count = this.profile.getNumFollowing();
            type = Profile.FLAG_FOLLOWING;
        }

        // Sets the tab label to the server count without shifting it.
        updateCount(count, false);

        if (!refreshing) {
            int itemCount;
            // On another user's list every row is counted; on the account's own list only profile
            // rows carrying the filter flag count, so on a follower page the rows [header,
            // follower A, non-follower B] give 1.
            if (!isSelfProfile()) {
                itemCount = adapter.getItemCount();
            } else {
                itemCount = 0;
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItemViewType(i) != 1) continue;
                    Profile profile1 = (Profile) adapter.getItem(i);
                    itemCount += profile1.hasFlag(type) ? 1 : 0;
                }
            }

            // When the rows match the server count on a non-contacts page, the list is current and
            // no reload is needed; a count of 0 then shows the empty or hidden state, except that
            // the account's own follower list with pending requests stays in list mode so its
            // header row remains visible.
            if (itemCount == count && !needsContactPermission()) {
                if (swipeRefresh != null)
                    swipeRefresh.setRefreshing(false);

                if (count == 0) {
                    if (isSelfProfile() || !isFollowable()) {
                        if ((state.filter & Profile.FLAG_FOLLOWING) > 0) {
                            showDefaultState();
                        } else if ((state.filter & Profile.FLAG_FOLLOWER) > 0) {
                            if (this.profile.getNumFollowRequest() != 0)
                                swipeRefresh.setMode(0);
                            else
                                showDefaultState();
                        }
                    } else {
                        showHiddenState();
                    }
                }
            } else {
                // A mismatch, or any contacts page, reloads the list from offset 0.
                onFilterChanged(0);
            }
        } else
            onFilterChanged(0);


        // Runs after the list handling; refreshing is reset last so that a pull-to-refresh always
        // ends here.
        updateFollowRequestBadge(profile);
        refreshing = false;
    }

    private void showLoadError() {
        // The network state at the time of failure decides between the error and the offline view.
        if (NetworkChangeNotifier.isOnline()) {
            showErrorState();
        } else {
            showOfflineState();
        }
    }

    private void applyProfiles(Profile[] profiles) {
        if (!isAdded()) return;
        swipeRefresh.setRefreshing(false);

        // An offset of 0 or less means the first page, so old profile rows are cleared while
        // header rows stay.
        if (state.offset <= 0) {
            adapter.removeByViewType(1);
        }

        if (profiles != null && profiles.length > 0) {
            adapter.appendItems(profiles);

            // Only the account's own follower rows are merged, matching the merge applyProfile
            // does on the page's own profile.
            if (isSelfProfile() && (state.filter & Profile.FLAG_FOLLOWER) > 0)
                ProfileMerger.merge(getContext(), profiles);
        }

        adapter.getItems();
        // A list that is not empty is passed to the host and shown; otherwise the default empty or
        // permission state replaces it.
        if (!isListEmpty()) {
            notifyHostProfiles(profiles);
            swipeRefresh.setMode(0);
        } else {
            showDefaultState();
        }
    }

    /**
     * Copies the tab label's count into the host data source's profile, but only when that data
     * source is a ProfileContract.Model and a label exists.
     */
    private void applyFollowCount(int updateType) {
        if (getMainCallback() == null) return;
        ClipListContract.ClipDataSource dataSource = getMainCallback().getDataSource();
        if (dataSource == null || !(dataSource instanceof ProfileContract.Model))
            return;
        Profile profile = ((ProfileContract.Model) dataSource).getProfile();
        if (BasePagerAdapter.State.getLabel(state) == null) return;

        if (updateType == FollowCountKind.FOLLOWING) {
            profile.setNumFollowing(BasePagerAdapter.State.getLabel(state).offset);
        } else if (updateType == FollowCountKind.FOLLOWERS) {
            profile.setNumFollower(BasePagerAdapter.State.getLabel(state).offset);
        }
    }

    /**
     * Matches by getId against every row in the adapter, header rows included.
     */
    private boolean containsProfile(Profile profile) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId() == profile.getId())
                return true;
        }

        return false;
    }

    private void addProfileItem(Profile profile) {
        // Switches to list mode before inserting, so a row added to an empty page becomes visible.
        if (isListEmpty()) swipeRefresh.setMode(0);
        adapter.prependItem(profile);
    }

    private boolean isCancelRequestAction(String action) {
        return TextUtils.equals("ProfileFollowIntentServ.Action.CancelRequestToFollow", action);
    }

    /**
     * On the account's own lists, detects a pending request that became a follow while the user
     * was away: before, a request and no follow; after, a follow and no request. The follower page
     * then refreshes host data, and the following page raises its count and passes the profile to
     * the host.
     */
    private boolean handleFollowUpdate(Profile pendingProfile, Profile followedProfile) {
        if (!isSelfProfile()) return false;
        if (TextUtils.equals(profile.getObjectId(), followedProfile.getObjectId()))
            return false;

        if (!pendingProfile.hasFlag(Profile.FLAG_FOLLOW_REQUEST)) return false;
        if (followedProfile.hasFlag(Profile.FLAG_FOLLOW_REQUEST)) return false;
        if (pendingProfile.hasFlag(Profile.FLAG_FOLLOWING)) return false;
        if (!followedProfile.hasFlag(Profile.FLAG_FOLLOWING)) return false;

        if ((state.filter & Profile.FLAG_FOLLOWER) != 0) {
            loadHostData();
            return true;
        } else if ((state.filter & Profile.FLAG_FOLLOWING) != 0) {
            updateCount(1, true);
            notifyHostProfiles(new Profile[]{followedProfile});
            return true;
        }

        return false;
    }

    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Contact pages reload only their own profile; other pages ask the host to reload
            // every page.
            if (needsContactPermission()) {
                loadProfile(profile.getObjectId());
                return;
            }

            if (getMainCallback() == null) return;
            getMainCallback().reloadPages();
        }
    };

    private final BroadcastReceiver contactSyncReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Contact sync has finished, so the profile and then its list are loaded again.
            loadProfile(profile.getObjectId());
        }
    };

    private final View.OnClickListener addContactClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Opens the invite screen with request code 262.
            startActivityForResult(IntentFactory.createInviteIntent(getContext()), 262);
        }
    };

    private final View.OnClickListener followListClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Opens the contacts list in its own activity.
            startActivity(ProfileListActivity.createIntent(getContext(), Profile.FLAG_CONTACT, true));
        }
    };

    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (getMainCallback() == null) return;
            getMainCallback().hideEmpty();
        }
    };

    /**
     * Keys shared by buildArguments, onCreate and the saved instance state.
     */
    protected static final class Extra {
        static final String EXTRA_PROFILE = "ProfileListPage.Extra.Profile";
        static final String EXTRA_OFFICIAL_CHANNEL_LIST = "ProfileListPage.Extra.OfficialChannelList";

        static final String EXTRA_SHOULD_CHECK_PERMISSIONS = "ProfileListPage.Extra.ShouldCheckPermissions";
        static final String EXTRA_FLAGS = "ProfileListPage.Extra.Flags";
    }
}
