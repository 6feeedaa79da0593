/*
 * Shows one profile's clipped pages in a pager tab. The list comes either from the v1 API in
 * batches of 20 or from the offline page repository, and feed-service callbacks and origin
 * broadcasts keep it current. The `flags` bit field holds the page modes, and the owner (0x10) and
 * shared (0x20) bits of `state.filter` pick the saved, public or received view. onCreate parses
 * the profile and registers the listeners that onDestroy removes. Both the network path
 * (onFilterChanged to pageCallback) and the offline path (loadPages to onPagesLoaded) end in
 * showPages, which prepares items in the background and then fills the adapter or shows an empty
 * state. `loading` stops a second request from starting, and `requesting` makes a late network
 * response be dropped while an offline list is loading.
 */
package kr.co.zalsario.wire.ui.clip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.components.clip.OfflinePageRepository;
import kr.co.zalsario.wire.components.feed.FeedIntentService;
import kr.co.zalsario.wire.components.feed.FeedIntentServiceReceiver;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.ui.profile.ProfileActivity;
import kr.co.zalsario.wire.ui.widget.StatefulSwipeRefreshLayout;
import kr.co.zalsario.wire.ui.widget.TabView;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;
import org.chromium.chrome.browser.offlinepages.OfflinePageUtils;
import org.chromium.net.NetworkChangeNotifier;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.ActionCallback;
import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.ClipListContract;
import unnamed.ClipPageRenderer;
import unnamed.DialogConfig;
import unnamed.EndlessScrollListener;
import unnamed.GsonWrapper;
import unnamed.HorizontalDivider;
import unnamed.ItemAdapter;
import unnamed.PageCallback;
import unnamed.PageRenderer;
import unnamed.Realm;
import unnamed.ReceiverRegistry;
import unnamed.TempObjectRegistry;

public class ClipPage extends BasePagerAdapter.ViewPage
        implements TabLayout.OnTabSelectedListener, PageRenderer.PageActionListener, ActionCallback {
    public static BasePagerAdapter.PageSpec createSpec(@Nullable BasePagerAdapter.Label label,
                                                       @NonNull Profile profile) {
        // Filter 48 is 0x30, so both the owner and the shared bits are set and the page opens as a
        // saved feed.
        return createSpec(label, profile, 48, null);
    }

    public static BasePagerAdapter.PageSpec createSpec(@Nullable BasePagerAdapter.Label label,
                                                       @NonNull Profile profile,
                                                       int filter,
                                                       @Nullable String search) {
        @NonNull final AppComponent appComponent = WireApplication.getComponent();
        Bundle extras = new Bundle();
        extras.putParcelable("Label", label);
        extras.putInt("ViewPage.Extra.Filter", filter);
        // The profile travels as JSON. onCreate parses it back and throws if it is missing or
        // empty.
        extras.putString(EXTRA_PROFILE, appComponent.gson().toJson(profile));
        extras.putString("ViewPage.Extra.Search", search);
        return new BasePagerAdapter.PageSpec(ClipPage.class, extras);
    }

    private static final String EXTRA_PROFILE = "ClipPage.Extra.Profile";

    private static final String EXTRA_FLAGS = "ClipPage.Extra.Flags";

    /**
     * Bits of `flags`. onSaveInstanceState saves the whole field and onViewStateRestored reads it
     * back.
     */
    private static final int OFFLINE_MODE = 1;

    private static final int OFFLINE_FEED = 1 << 1;

    private static final int OWN_PROFILE = 1 << 2;

    private static final int SELECTION_MODE = 1 << 3;

    private static final int OFFLINE_PENDING = 1 << 4;

    AppComponent appComponent;

    Profile profile;

    private SettingsPreferences settingsPreferences;

    private StateLayout stateLayout;

    /**
     * Mode bit field built from the constants above and read through the isXxx helpers.
     */
    private int flags = 0;

    /**
     * True while a network or offline load is running. The scroll listener reads it through
     * isLoading, and onFilterChanged refuses to start a request while it is set.
     */
    boolean loading = false;

    /**
     * Set by loadPages for an offline load and cleared by onFilterChanged. While it is true,
     * pageCallback.onSuccess ignores responses, and canScrollUp returns it.
     */
    private boolean requesting = false;

    /**
     * Count of trailing adapter items that an appended batch is placed before. For example, with
     * 25 items and insertOffset 5, showPages inserts the next batch at index 20. applyOfflineMode
     * resets it to 0.
     */
    int insertOffset;

    final ItemAdapter pageAdapter = new ItemAdapter();

    private RecyclerView recyclerView;

    StatefulSwipeRefreshLayout swipeRefreshLayout;

    private TabView tabView;

    private final EndlessScrollListener scrollListener =
            new EndlessScrollListener() {
                @Override
                protected final void onLoadMore() {
                    // Next batch offset, one page of 20 further on: with state.offset 20 the next
                    // request starts at 40. Offline-only pages read the repository, others query
                    // the network.
                    final int offset = state.offset + 20;
                    if (isOfflineOnly()) {
                        loadPages(offset);
                    } else {
                        onFilterChanged(offset);
                    }
                }

                @Override
                protected final boolean isLoading() {
                    return loading;
                }

                @Override
                protected final boolean hasMoreItems() {
                    // More batches are fetched only while state.enabled is set, and the loaders
                    // set it from the size of the last result.
                    return state.enabled;
                }
            };

    private final SwipeRefreshLayout.OnRefreshListener refreshListener =
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // Pull-to-refresh restarts from offset 0 on whichever source is active.
                    if (isOfflineOnly()) {
                        loadPages(0);
                    } else {
                        onFilterChanged(0);
                    }
                }
            };

    private final View.OnClickListener retryClickListener =
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Retry has no effect in offline-only mode and otherwise asks the host to
                    // reload.
                    if (isOfflineOnly()) {
                        return;
                    }
                    getMainCallback().reloadPages();
                }
            };

    private final View.OnClickListener settingsClickListener =
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    getMainCallback().getNavigator().openDataSaveSettings();
                }
            };

    private final DialogConfig.SoundClickSpan enableOfflineListener =
            new DialogConfig.SoundClickSpan() {
                @Override
                public final void onClick(View view) {
                    super.onClick(view);
                    // The repository is suspended and MSG_RELOAD is sent only on the first call.
                    // Later clicks skip this while it is suspended.
                    final OfflinePageRepository repository = getMainCallback().getDataSource().getOfflinePageRepository();
                    if (repository != null && !repository.suspended) {
                        repository.setSuspended(true);
                        repository.sendMessage(repository.obtainMessage(OfflinePageRepository.MSG_RELOAD));
                    }
                    // Enters offline mode with a pending save and, because disableSelection is
                    // true, also informs the host and refreshes its tabs before the offline list
                    // loads from offset 0.
                    applyOfflineMode(true, true, true);
                    loadPages(0);
                    // Pull-to-refresh stays off here, and showPages later enables it again only if
                    // the page has left offline-only mode.
                    swipeRefreshLayout.setEnabled(false);
                }
            };

    private final DialogConfig.SoundClickSpan disableOfflineListener =
            new DialogConfig.SoundClickSpan() {
                @Override
                public final void onClick(View view) {
                    super.onClick(view);
                    final OfflinePageRepository repository = getMainCallback().getDataSource().getOfflinePageRepository();
                    if (repository != null && !repository.suspended) {
                        repository.setSuspended(true);
                        repository.sendMessage(repository.obtainMessage(OfflinePageRepository.MSG_RELOAD));
                    }
                    // Same as the enable link except that underAutoSave is false, so
                    // OFFLINE_PENDING is not set.
                    applyOfflineMode(true, true, false);
                    loadPages(0);
                    swipeRefreshLayout.setEnabled(false);
                }
            };

    private final PageCallback<Page[]> pageCallback =
            new PageCallback<Page[]>() {
                @Override
                public final void onSuccess(Response<Page[]> response) {
                    // An offline load has begun since this request was sent, so the response is
                    // discarded instead of replacing the offline list.
                    if (requesting) {
                        return;
                    }
                    loading = false;
                    // A full batch means more may follow. For example, 20 results keep endless
                    // scrolling on, and 7 results stop it.
                    state.enabled = response.body().length >= 20;
                    // Leaves offline mode and notifies the host. This returns early when the page
                    // is already online and not pending.
                    applyOfflineMode(false, true, false);
                    showPages(response.body());
                }

                @Override
                public final void onFailure(
                        Call<Page[]> call, Throwable t) {
                    super.onFailure(call, t);
                    loading = false;

                    // Chooses between the offline dialog and the error dialog. Both offer retry.
                    if (NetworkChangeNotifier.isOnline()) {
                        showErrorState();
                    } else {
                        showOfflineState();
                    }
                }
            };

    private final FeedIntentServiceReceiver.Listener feedListener =
            new FeedIntentServiceReceiver.Listener() {
                @Override
                public final boolean matchesTab(int pluginId) {
                    // Ignores pluginId, so every attached ClipPage receives the feed events.
                    return isAdded();
                }

                @Override
                public final void onPageAdded(boolean allSucceed, int filter, final int uniqueId, @Nullable Page page) {
                    // When the add failed or no page came back, the list is cleared and reloaded
                    // from offset 0 with endless scrolling paused.
                    if (!allSucceed || page == null) {
                        state.enabled = false;
                        pageAdapter.clearItems();
                        onFilterChanged(0);
                        return;
                    }

                    page.setLock(false);
                    // With a search active, the page passes if its title contains the text or any
                    // tag whose type isn't 1 contains it. The match is case-sensitive, and a null
                    // title can still pass through a tag.
                    boolean passSearch = true;
                    if (!TextUtils.isEmpty(state.search)) {
                        passSearch = page.getTitle() != null && page.getTitle().contains(state.search);
                        if (page.getTags() != null && page.getTags().size() > 0) {
                            for (Tag tag : page.getTags()) {
                                if (tag != null && tag.getValue() != null && tag.getType() != 1) {
                                    passSearch |= tag.getValue().contains(state.search);
                                }
                            }
                        }
                    }

                    // A received feed drops the page and lowers the count. A saved feed refreshes
                    // the row only if it matches. A public feed prepends it only if it matches but
                    // always raises the count.
                    if (isReceivedFeed()) {
                        pageAdapter.removeItem(page);
                        setFeedState(-1, true);
                    } else if (isSavedFeed() && passSearch) {
                        pageAdapter.updateItem(page);
                    } else if (isPublicFeed()) {
                        if (passSearch) pageAdapter.prependItem(page);
                        setFeedState(+1, true);
                    }

                    // Mode 0 shows the RecyclerView registered at index 0 in onViewCreated.
                    if (passSearch) swipeRefreshLayout.setMode(0);
                }

                @Override
                public final void onPageUndone(boolean allSucceed, int filter, Map<String, Integer> uids) {
                    // Only undo results for this page's filter are handled.
                    if (filter != state.filter) {
                        return;
                    }

                    // Offline copies are deleted for every id before any row is matched, but only
                    // when the undo succeeded.
                    if (allSucceed) {
                        OfflinePageUtils.deleteFeedOfflines(new ArrayList<>(uids.keySet()));
                    }
                    final List<Item> items = pageAdapter.getItems();
                    // Each undone feed id is checked against every Page in the adapter, so the
                    // cost is entries times items, and a page holding that feed is handled once
                    // per id.
                    for (final Map.Entry<String, Integer> entry : uids.entrySet()) {
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i) == null || !(items.get(i) instanceof Page)) {
                                continue;
                            }

                            Page page = (Page) items.get(i);

                            final Feed feed = page.getFeed(entry.getKey());
                            if (feed != null) {
                                // A failed undo only unlocks the row and redraws it.
                                if (!allSucceed) {
                                    page.setLock(false);
                                    pageAdapter.updateItem(page);
                                } else if (feed.getOriginator() != null && !TextUtils.isEmpty(feed.getOriginator().getObjectId())) {
                                    // 제거하려는 페이지가 다른 사용자의 피드일 경우, 피드 원작자의 데이터를 보여준다.
                                    PageCallback<Page[]> o = new PageCallback<Page[]>() {
                                        @Override
                                        public final void onFailure(Call<Page[]> call, Throwable t) {
                                            super.onFailure(call, t);
                                            resolveOrigin(page, null);
                                        }

                                        @Override
                                        public final void onSuccess(Response<Page[]> response) {
                                            Page origin = null;
                                            if (isAdded() && response.body().length > 0 && response.body()[0] != null) {
                                                origin = response.body()[0];
                                            }
                                            resolveOrigin(page, origin);
                                        }

                                        private void resolveOrigin(Page original, Page origin) {
                                            if (!isAdded()) return;

                                            GsonWrapper gson = WireApplication.getComponent(getContext()).gson();
                                            Intent intent = new Intent("FeedOriginReceiver");
                                            intent.putExtra("FeedOriginReceiver.Extra.Page", gson.toJson(original));
                                            intent.putExtra("FeedOriginReceiver.Extra.Origin", gson.toJson(origin));
                                            ReceiverRegistry.getInstance(getContext()).sendBroadcast(intent);
                                        }
                                    };
                                    // Requests the originator's copy of this page. It passes the
                                    // page id where the search text normally goes, asks for one
                                    // result from offset 0, and both outcomes end in a
                                    // FeedOriginReceiver broadcast.
                                    appComponent.apiServices().v1Api.getPageData(
                                            feed.getOriginator().getObjectId(), page.getObjectId(), 0, 1, 64, 1
                                    ).enqueue(o);
                                } else {
                                    // Without an originator the page is broadcast with a null
                                    // origin, so onOriginResolved treats it as having no origin.
                                    GsonWrapper gson = WireApplication.getComponent(getContext()).gson();
                                    Intent intent = new Intent("FeedOriginReceiver");
                                    intent.putExtra("FeedOriginReceiver.Extra.Page", gson.toJson(page));
                                    intent.putExtra("FeedOriginReceiver.Extra.Origin", gson.toJson((Page) null));
                                    ReceiverRegistry.getInstance(getContext()).sendBroadcast(intent);
                                }
                            }
                        }
                    }
                }

                @Override
                public final void onFlagModified(boolean allSucceed, int filter, String feedId, int oldFlags, int newFlags, Page page) {
                    // A null page leaves the list untouched.
                    if (page == null) {
                        return;
                    }

                    page.setLock(false);
                    pageAdapter.updateItem(page);
                    // Finds the row by identity and redraws only the first match.
                    for (int i = 0; i < pageAdapter.getItemCount(); i++) {
                        if (page == pageAdapter.getItem(i)) {
                            pageAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }

                @Override
                public final void onErrorShown(boolean allSuccess, int msgRes) {
                    Log.e("ClipPage", "onError, " + msgRes);
                }
            };

    private final OriginReceiver originListener =
            new OriginReceiver() {
                @Override
                protected final void onOriginResolved(@NonNull Page page, @Nullable Page origin) {
                    if (isSavedFeed()) {
                        if (origin != null) {
                            pageAdapter.updateItem(origin);
                        } else {
                            pageAdapter.removeItem(page);
                            setFeedState(-1, true);
                        }
                    } else if (isPublicFeed()) {
                        pageAdapter.removeItem(page);
                        setFeedState(-1, true);
                    } else if (isReceivedFeed() && origin != null) {
                        pageAdapter.prependItem(origin);
                        setFeedState(+1, true);
                    }

                    if (pageAdapter.getItems().isEmpty()) {
                        showEmptyState();
                    }
                }
            };

    /**
     * Background task that, in one Realm transaction, merges every feed owner and originator of
     * each Page into Realm, checks their own-state, recalculates the page hashes and upserts the
     * page. Only the first array argument is read, and the Realm is closed in finally whether or
     * not the commit was reached.
     */
    public static final class OwnerMergeTask extends AsyncTask<Item[], Void, Boolean> {
        private AppComponent appComponent;
        private Context context;

        private Boolean mergeOwners(@NonNull final Item[]... pages) {
            Realm realm = null;
            try {
                realm = appComponent.realm();
                realm.beginTransaction();

                for (int i = 0; i < pages[0].length; i++) {
                    if (pages[0][i] instanceof Page) {
                        Page page = (Page) pages[0][i];
                        List<Feed> feeds = page.getFeeds();
                        for (Feed feed : feeds) {
                            Profile.merge(realm, feed.getOwner());
                            Profile.checkOwnState(context, feed.getOwner());
                            if (feed.getOriginator() != null) {
                                Profile.merge(realm, feed.getOriginator());
                                Profile.checkOwnState(context, feed.getOriginator());
                            }
                        }
                        page.reCalcHashes();
                        realm.insertOrUpdate(page);
                    }
                }

                // The commit is reached only if every merge and upsert succeeded. An exception
                // skips it and goes straight to close.
                realm.commitTransaction();
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
            return true;
        }

        @Override
        protected final Boolean doInBackground(@NonNull final Item[]... pages) {
            return mergeOwners(pages);
        }

        @Override
        protected final void onPostExecute(@NonNull final Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        public OwnerMergeTask(Context context, AppComponent appComponent) {
            this.appComponent = appComponent;
            this.context = context;
        }
    }

    /**
     * Turns a FeedOriginReceiver broadcast back into Page objects and passes them to
     * onOriginResolved, which does nothing unless a subclass overrides it. A missing original is
     * ignored, and bad JSON is logged and dropped.
     */
    static class OriginReceiver extends BroadcastReceiver {
        private static final String RECEIVER_FILTER = "FeedOriginReceiver";
        private static final String EXTRA_ORIGINAL = "FeedOriginReceiver.Extra.Page";
        private static final String EXTRA_ORIGIN = "FeedOriginReceiver.Extra.Origin";
        /**
         * Shared filter used when onCreate registers originListener.
         */
        private static final IntentFilter filter = new IntentFilter(RECEIVER_FILTER);

        protected void onOriginResolved(@NonNull Page page, @Nullable Page origin) {
        }

        private OriginReceiver() {
            super();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String original = intent.getStringExtra(EXTRA_ORIGINAL);
            String origin = intent.getStringExtra(EXTRA_ORIGIN);

            if (TextUtils.isEmpty(original)) {
                return;
            }

            final GsonWrapper gson = WireApplication.getComponent(context).gson();

            try {
                Page originalPage = gson.fromJson(original, Page.class);
                // An absent origin extra becomes a null origin page.
                Page originPage = origin != null ? gson.fromJson(origin, Page.class) : null;
                onOriginResolved(originalPage, originPage);
            } catch (JsonSyntaxException e) {
                Log.w(RECEIVER_FILTER, "onReceive: could not parse origin data", e);
            }
        }
    }

    /**
     * Only one of the two renderers is registered at a time: the normal one from onCreate, then
     * swapped by applyOfflineMode.
     */
    @NonNull
    private final PageRenderer normalModeListener = new PageRenderer(this);

    @NonNull
    private final ClipPageRenderer selectionModeListener = new ClipPageRenderer(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any leftover offline-request marker so the first network response is accepted.
        requesting = false;

        appComponent = WireApplication.getComponent(getContext());
        if (getArguments() != null) {
            String profileJson = getArguments().getString(EXTRA_PROFILE, null);
            if (!TextUtils.isEmpty(profileJson)) {
                profile = appComponent.gson().fromJson(profileJson, Profile.class);
            }
        }

        // A page without a profile cannot load anything, so creation fails at once.
        if (profile == null) {
            throw new IllegalArgumentException("Should define `EXTRA_PROFILE`");
        }

        settingsPreferences = WireApplication.getComponent().preferences().get(SettingsPreferences.class);
        @NonNull final AccountPreferences accountPreferences = appComponent.preferences().get(AccountPreferences.class);
        // The viewed profile is the user's own when its id equals the stored user id. Only then
        // can the offline feed bit be turned on.
        if (TextUtils.equals(profile.getObjectId(), accountPreferences.getUserId())) {
            flags |= OWN_PROFILE;

            enableOfflineFeed();
        }

        pageAdapter.registerRenderer(normalModeListener);

        // Registered here and unregistered in onDestroy, so the receivers last as long as the page
        // does, not its view.
        ReceiverRegistry.getInstance(getContext()).registerReceiver(originListener, OriginReceiver.filter);
        WireApplication.getComponent().feedReceiver().addListener(feedListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_clip, container, false);
    }

    @Override
    public void onViewCreated(final View layout, @Nullable final Bundle savedInstanceState) {
        swipeRefreshLayout = (StatefulSwipeRefreshLayout) layout.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) layout.findViewById(R.id.list_pages);
        stateLayout = (StateLayout) layout.findViewById(R.id.detail_layout);

        // Index 1 is the state layout and index 0 the list. setMode(1) and setMode(0) switch
        // between them.
        swipeRefreshLayout.setView(1, stateLayout);
        swipeRefreshLayout.setView(0, recyclerView);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        recyclerView.setAdapter(pageAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(
                new HorizontalDivider.HorizontalDividerBuilder(getContext())
                        .setSize(R.dimen.item_padding)
                        .setColor(R.color.list_divider)
                        .build()
        );
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Turning off change animations makes notifyItemChanged rebind rows in place without a
        // cross-fade.
        if (animator != null && animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        if (getMainCallback() != null) {
            // Uses the host's shared view pool when one exists, so rows can be recycled across
            // pages.
            RecyclerView.RecycledViewPool viewPool = getMainCallback().getDataSource().getRecycledViewPool();
            if (viewPool != null) {
                recyclerView.setRecycledViewPool(viewPool);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Flags go into the bundle, while the items are cached in the host data source under the
        // current filter for onViewStateRestored.
        outState.putInt(EXTRA_FLAGS, flags);
        if (getMainCallback() != null) {
            getMainCallback().getDataSource().setItems(state.filter, pageAdapter.getItems());
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Falls back to a network fetch from offset 0 unless saved state and a non-empty cached
        // list are both present.
        boolean load = true;
        if (savedInstanceState != null) {
            flags = savedInstanceState.getInt(EXTRA_FLAGS, flags);
            if (getMainCallback() != null) {
                List<Item> list = getMainCallback().getDataSource().getItems(state.filter);
                if (list.size() > 0) {
                    showPages(list.toArray(new Item[list.size()]));
                    load = false;
                }
            }
        }

        if (load) {
            // The state layout stays visible until the first results arrive.
            swipeRefreshLayout.setMode(1);
            onFilterChanged(0);
        }
    }

    @Override
    public void onDestroyView() {
        // The tab view belongs to the view hierarchy, and createTabView rebuilds it on demand.
        tabView = null;
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter and stops its executor, then undoes both registrations made in
        // onCreate.
        recyclerView.setAdapter(null);
        recyclerView = null;
        pageAdapter.executor.shutdown();
        ReceiverRegistry.getInstance(getContext()).unregisterReceiver(originListener);
        WireApplication.getComponent().feedReceiver().removeListener(feedListener);
        super.onDestroy();
    }

    @Nullable
    @Override
    public final TabView createTabView() {
        // Returns null while detached, so callers must handle a missing tab view.
        if (!isAdded() || getContext() == null) {
            return null;
        }

        if (tabView == null) {
            tabView = new TabView(getContext());
            tabView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The title shows the label's count formatted by AppUtils and the subtitle its text. The
        // indicator marks offline-only mode.
        if (BasePagerAdapter.State.getLabel(state) != null) {
            tabView.setTitle(AppUtils.formatCount(BasePagerAdapter.State.getLabel(state).offset, getResources()));
            tabView.setSubtitle((CharSequence) BasePagerAdapter.State.getLabel(state).text);
        }

        tabView.setIndicatorVisible(isOfflineOnly());

        return tabView;
    }

    @Override
    public final void onSearchChanged(@NonNull String search) {
        // An unchanged search is ignored, and a new one reloads from offset 0 on the active
        // source.
        if (TextUtils.equals(state.search, search)) {
            return;
        }

        state.search = search;

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if (isOfflineOnly()) {
            loadPages(0);
        } else {
            onFilterChanged(0);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (stateLayout != null) {
            stateLayout.setMode(position);
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        if (!isAdded()) {
            return;
        }

        // In selection mode an online page reloads, and onFilterChanged clears the selection bit
        // before it fetches.
        if (isSelectionMode() && !isOfflineOnly()) {
            showLoadingState();
            onFilterChanged(0);
        }

        if (getMainCallback() == null) {
            return;
        }

        // The offline bar is updated only while the host is offline and no load is running.
        if (getMainCallback().isOfflineMode() && !loading) {
            getMainCallback().setOfflineBarVisible(isOfflineOnly());
        }

        // An active search becomes the host title; otherwise the host clears its items.
        if (!TextUtils.isEmpty(state.search)) {
            getMainCallback().setTitle(state.search);
        } else {
            getMainCallback().clearItems();
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        if (!isAdded() || recyclerView == null) {
            return;
        }

        recyclerView.scrollToPosition(0);
    }

    @Nullable
    final ClipListContract.ClipListView getMainCallback() {
        // This returns null when the page is detached or the host does not implement ClipListView.
        if (getActivity() == null || !(getActivity() instanceof ClipListContract.ClipListView)) {
            return null;
        }

        return (ClipListContract.ClipListView) getActivity();
    }

    /**
     * Shows the spinner and a loading dialog in the state layout and switches to mode 1. It does
     * nothing while detached.
     */
    private void showLoadingState() {
        if (!isAdded()) {
            return;
        }

        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        stateLayout.setContent(DialogConfig.DialogFactory.createSimpleDialog(getContext()));
        swipeRefreshLayout.setMode(1);
        recyclerView.requestFocus();
    }

    public final void showEmptyState() {
        if (!isAdded() || getContext() == null) {
            return;
        }

        DialogConfig.DialogFactory.DialogBuilder builder = new DialogConfig.DialogFactory.DialogBuilder(getContext())
                .setIcon(R.drawable.ic_notice_info);

        // Online empty titles follow a fixed order: search, then public, received, another user's
        // profile, and last the own profile. For example, an active search wins over every feed
        // type.
        if (!isOfflineOnly()) {
            Resources resources = getResources();
            String title = null;

            if (state.search != null && !state.search.isEmpty()) {
                title = resources.getString(R.string.clip_page_empty_search, state.search);
            } else if (isPublicFeed()) {
                title = resources.getString(R.string.clip_page_public_empty);
            } else if (isReceivedFeed()) {
                title = resources.getString(R.string.clip_page_received_empty);
            } else if (!isOwnProfile()) {
                String name = profile.getName();
                if (TextUtils.isEmpty(name)) {
                    name = resources.getString(R.string.nameless);
                }
                title = resources.getString(R.string.clip_page_another_empty, name);
            } else {
                title = resources.getString(R.string.clip_page_empty);
            }

            stateLayout.setContent(builder.setTitle(title).build());
            swipeRefreshLayout.setMode(1);
            recyclerView.requestFocus();
            return;
        }

        Resources resources = getResources();
        String title = null;
        String messageBody = null;
        // The settings button is offered only when autosave is off and no search is active.
        boolean clearListener = !settingsPreferences.isAutoSave();

        if (state.search != null && !state.search.isEmpty()) {
            title = resources.getString(R.string.clip_page_empty_search, state.search);
            clearListener = false;
        } else if (clearListener) {
            title = resources.getString(R.string.clip_page_autosave_off);
            messageBody = resources.getString(R.string.clip_page_offline_message_credit);
        } else if (isSavedFeed() || isPublicFeed()) {
            title = resources.getString(R.string.clip_page_nosaves);
            messageBody = resources.getString(R.string.clip_page_offline_message_credit);
        } else if (isPendingSave()) {
            title = resources.getString(R.string.clip_page_received_empty);
        } else if (!getMainCallback().isAutoSave()) {
            title = resources.getString(R.string.clip_page_offline_warning);
            messageBody = resources.getString(R.string.clip_page_offline_warning_message);
        } else if (!getMainCallback().isOffline()) {
            title = resources.getString(R.string.clip_page_offline_ready);
            messageBody = resources.getString(R.string.clip_page_offline_message);
        } else {
            title = getResources().getString(R.string.clip_page_noclips);
        }

        builder.setTitle(title);
        // The description is left null for branches that set no message body.
        builder.config.description = messageBody;

        if (clearListener) {
            builder.setButton(R.string.clip_page_open_settings, settingsClickListener);
        }

        stateLayout.setContent(builder.build());
        swipeRefreshLayout.setMode(1);
        recyclerView.requestFocus();
    }

    @Override
    public final void showOfflineState() {
        if (!isAdded()) {
            return;
        }

        // Resets the label count to 0 and leaves offline mode without notifying the host, then
        // shows the offline dialog with retry.
        setFeedState(0, false);
        applyOfflineMode(false, false, false);

        if (stateLayout == null) {
            return;
        }

        stateLayout.setContent(buildStateView(true));
        if (swipeRefreshLayout == null) {
            return;
        }

        swipeRefreshLayout.setMode(1);
        swipeRefreshLayout.requestFocus();
    }

    @Override
    public final void showErrorState() {
        if (!isAdded()) {
            return;
        }

        // Same reset as showOfflineState, but it shows the error dialog.
        setFeedState(0, false);
        applyOfflineMode(false, false, false);

        if (stateLayout == null) {
            return;
        }

        stateLayout.setContent(buildStateView(false));
        if (swipeRefreshLayout == null) {
            return;
        }

        swipeRefreshLayout.setMode(1);
        swipeRefreshLayout.requestFocus();
    }

    @Override
    public final void onFlagAction(int position, Page page, int flag) {
        if (!isAdded()) {
            return;
        }

        // Acts only on the page's first feed, and a page without one is ignored.
        Feed feed = page.getFeed(0);
        if (feed == null) {
            return;
        }

        // the clipped copy belongs to the current user, the previous owner becomes its originator
        Profile owner = feed.getOwner();
        // The row is locked and redrawn before the service call. onPageAdded or onFlagModified
        // unlocks it when the result comes back.
        page.setLock(true);
        feed.setCreatedAt();
        feed.setFlag(flag);
        feed.setOwner(appComponent.ownProfile());
        feed.setClipCount(0);
        feed.setOriginator(owner);
        page.resetFlags();
        pageAdapter.notifyItemChanged(position);
        // The service result comes back through feedListener.onPageAdded.
        FeedIntentService.startAddFromUser(getContext(), state.filter, flag, page, owner, "text/html");
    }

    @Override
    public final void onUnflagAction(int position, Page page, int flag) {
        if (!isAdded()) {
            return;
        }

        Feed feed = page.getFeed(0);
        if (feed == null) {
            return;
        }

        // Locks the row. The result comes back through feedListener.onFlagModified, which unlocks
        // and redraws it.
        page.setLock(true);
        feed.getFlag();
        page.resetFlags();
        feed.setFlag(flag);
        // The page is stored in TempObjectRegistry after the new flag is set, so the service
        // receives it with the updated flag.
        String summary = TempObjectRegistry.store(page);
        pageAdapter.notifyItemChanged(position);
        FeedIntentService.startModifyFlag(getContext(), state.filter, feed.getObjectId(), flag, summary);
    }

    @Override
    public final void onPrimaryAction(int position, Page page) {
        if (!isAdded()) {
            return;
        }

        Feed feed = page.getFeed(0);
        if (feed == null) {
            return;
        }

        // The undo result arrives in onPageUndone keyed by this feed id.
        page.setLock(true);
        pageAdapter.notifyItemChanged(position);
        FeedIntentService.startUndo(getContext(), state.filter, new String[]{feed.getObjectId()});
    }

    @Override
    public final void onPageAction(Page page) {
        if (isAdded() && getMainCallback() != null) {
            // The feed opens in offline form when the page is offline-only or the device has no
            // network.
            getMainCallback().getNavigator().openFeed(page, isOfflineOnly() || !NetworkChangeNotifier.isOnline());
        }
    }

    @Override
    public final void onProfileAction(Profile clickedProfile) {
        if (isAdded() && getMainCallback() != null) {
            // Opening the same profile again from its own profile screen is skipped.
            if (getActivity() instanceof ProfileActivity
                    && TextUtils.equals(profile.getObjectId(), clickedProfile.getObjectId())) {
                Log.i("ClipPage", "callProfileActivity: skipping while same profile");
                return;
            }
            getMainCallback().getNavigator().openProfile(clickedProfile);
        }
    }

    @Override
    public final void onClipAction(Page page) {
        if (isAdded() && getMainCallback() != null) {
            getMainCallback().getNavigator().openTagEditor(page);
        }
    }

    @Override
    public final void onOwnerAction(Page page) {
        if (isAdded() && getMainCallback() != null) {
            getMainCallback().getNavigator().openClipper(page);
        }
    }

    /**
     * The disable link appears only inside ClipActivity, and the enable link only for an owner
     * view with the offline feed available. Both dialogs share the retry listener.
     */
    private DialogConfig buildStateView(boolean retry) {
        List<Pair<String, DialogConfig.SoundClickSpan>> links = new ArrayList<>();

        if (getActivity() instanceof ClipActivity) {
            links.add(Pair.create(getString(R.string.clip_page_clip_disable), disableOfflineListener));
        }

        if (isOfflineFeed() && isOwnerView()) {
            links.add(Pair.create(getString(R.string.clip_page_clip_enable), enableOfflineListener));
        }

        if (retry) {
            return DialogConfig.DialogFactory.createOfflineDialog(getContext(), retryClickListener, links);
        } else {
            return DialogConfig.DialogFactory.createErrorDialog(getContext(), retryClickListener, links);
        }
    }

    public final void setOfflineMode(boolean offlineFeed, boolean underAutoSave) {
        // If the offline feed is being entered under autosave but isn't yet available, the page
        // reloads from the network and resets the count. Otherwise the mode is applied silently
        // and, when entering it, the offline list loads from offset 0.
        if (offlineFeed && !isOfflineFeed() && underAutoSave) {
            onFilterChanged(0);
            setFeedState(0, false);
        } else {
            applyOfflineMode(offlineFeed, false, underAutoSave);
            if (offlineFeed) {
                loadPages(0);
            }
        }
    }

    private void applyOfflineMode(boolean offlineFeed, boolean disableSelection, boolean underAutoSave) {
        // Returns early when both OFFLINE_MODE and OFFLINE_PENDING already match. For example, an
        // online, non-pending page asked for (false, x, false) changes nothing.
        if (offlineFeed == isOfflineOnly() && underAutoSave == isPendingSave()) {
            return;
        }

        // Before the view exists the flags stay unchanged, so a later call can still apply the
        // mode.
        if (pageAdapter == null || swipeRefreshLayout == null) {
            return;
        }

        if (offlineFeed) {
            flags |= OFFLINE_MODE;
            // Unregistering before registering keeps exactly one renderer attached.
            pageAdapter.unregisterRenderer(normalModeListener);
            pageAdapter.registerRenderer(selectionModeListener);
            swipeRefreshLayout.enabledWhenIdle = false;

            if (underAutoSave) {
                flags |= OFFLINE_PENDING;
            }
        } else {
            // Leaving offline mode clears the pending bit as well.
            flags &= ~(OFFLINE_MODE | OFFLINE_PENDING);
            pageAdapter.unregisterRenderer(selectionModeListener);
            pageAdapter.registerRenderer(normalModeListener);
            swipeRefreshLayout.enabledWhenIdle = true;
        }

        if (tabView != null) {
            tabView.setIndicatorVisible(offlineFeed);
        }

        // Only callers passing disableSelection push the change to the host and refresh its tabs.
        if (disableSelection && getMainCallback() != null) {
            getMainCallback().setOfflineMode(
                    offlineFeed, underAutoSave, BasePagerAdapter.State.getLabel(state).text);
            getMainCallback().refreshTabs();
            getMainCallback().setOfflineBarVisible(offlineFeed);
        }

        // The next appended batch goes to the end of the list.
        insertOffset = 0;
    }

    private void enableOfflineFeed() {
        // Needs the owner bit of the filter and the bridge's offline-feed switch. Only a restore
        // of saved flags removes the bit once it is set.
        if (isOwnerView() && OfflinePageBridge.isOfflineFeedEnabled()) {
            flags |= OFFLINE_FEED;
        }
    }

    private boolean isOfflineOnly() {
        return (flags & OFFLINE_MODE) > 0;
    }

    private boolean isOfflineFeed() {
        return (flags & OFFLINE_FEED) > 0;
    }

    final boolean isOwnProfile() {
        return (flags & OWN_PROFILE) > 0;
    }

    private boolean isPendingSave() {
        return (flags & OFFLINE_PENDING) > 0;
    }

    /**
     * The view type comes from the filter bits. For example, 48 is saved, 16 is public, and 32 is
     * received; with 0, onFilterChanged shows the empty state instead of loading.
     */
    final boolean isSavedFeed() {
        return isOwnerView() && isSharedView();
    }

    final boolean isPublicFeed() {
        return isOwnerView() && !isSharedView();
    }

    private boolean isReceivedFeed() {
        return !isOwnerView() && isSharedView();
    }

    private boolean isSelectionMode() {
        return (flags & SELECTION_MODE) > 0;
    }

    public final void setSelectionMode(boolean toggleMode, boolean redraw) {
        if (isSelectionMode() == toggleMode) {
            return;
        }

        // The page is idle when it is online with the list showing. Entering selection mode while
        // idle leaves the flag unset, and leaving always clears it.
        final boolean idle = !isOfflineOnly() && swipeRefreshLayout.mode == 0;
        if (toggleMode) {
            if (!idle) {
                flags |= SELECTION_MODE;
            }
        } else {
            flags &= ~SELECTION_MODE;
        }

        // Only a real switch into selection mode from a non-idle page, with redraw asked for,
        // shows loading and reloads from offset 0.
        if (toggleMode && redraw && !idle) {
            showLoadingState();
            onFilterChanged(0);
        }
    }

    private boolean isOwnerView() {
        return (state.filter & 0x10) > 0;
    }

    private boolean isSharedView() {
        return (state.filter & 0x20) > 0;
    }

    public final void updateClipCount(@NonNull String cid, int clipCount) {
        if (pageAdapter.getItemCount() == 0) {
            return;
        }

        // Items are matched by comparing getId with the cid's hashCode widened to long. Every
        // matching Page with a first feed gets the new count and a redraw.
        long id = (long) cid.hashCode();
        List<Item> pages = pageAdapter.getItems();
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) == null) {
                continue;
            }

            if (Long.compare(pages.get(i).getId(), id) != 0) {
                continue;
            }

            if (!(pages.get(i) instanceof Page)) {
                continue;
            }

            if (((Page) pages.get(i)).getFeed(0) == null) {
                continue;
            }

            ((Page) pages.get(i)).getFeed(0).setClipCount(clipCount);
            pageAdapter.notifyItemChanged(i);
        }
    }

    @Override
    public final void onFilterChanged(int offset) {
        // Re-evaluated on every call because the filter's owner bit may have changed.
        enableOfflineFeed();

        // A refresh or scroll during a running load is ignored rather than queued.
        if (loading) {
            return;
        }

        // Filter 0 selects no feed, so the empty state is shown without a request.
        if (state.filter == 0) {
            showEmptyState();
            return;
        }

        if (isSelectionMode()) {
            setSelectionMode(false, false);
        }

        // An offset of -1 keeps the current state.offset, so the same batch is fetched again.
        if (offset != -1) {
            state.offset = offset;
        }

        if (!isOwnProfile()) {
            // A private profile that the user doesn't follow shows a notice and sends no request.
            boolean privateTimeline = !isOwnProfile() && profile.hasFlag(Profile.FLAG_PRIVATE) && !profile.hasFlag(Profile.FLAG_FOLLOWING);
            if (privateTimeline) {
                if (isAdded()) {
                    DialogConfig config = new DialogConfig.DialogFactory.DialogBuilder(getContext())
                            .setIcon(R.drawable.ic_notice_info)
                            .setTitle(R.string.clip_page_private)
                            .build();
                    stateLayout.setContent(config);
                    swipeRefreshLayout.setMode(1);
                    swipeRefreshLayout.requestFocus();
                }
                return;
            }
        }

        if (!NetworkChangeNotifier.isOnline()) {
            showOfflineState();
            return;
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        loading = true;
        // Clearing this lets pageCallback accept the coming response.
        requesting = false;

        // Arguments are the profile id, the search text, the offset, a page size of 20, the filter
        // and 1.
        appComponent.apiServices().v1Api.getPageData(
                profile.getObjectId(), state.search, state.offset, 20, state.filter, 1
        ).enqueue(pageCallback);
    }

    @Override
    public final int getColumnSpan() {
        // Returns the refresh layout's mode, 0 for the list and 1 for the state layout, or -1
        // before the view exists.
        return swipeRefreshLayout == null ? -1 : swipeRefreshLayout.mode;
    }

    @Override
    public final boolean canScrollUp() {
        // True only while an offline load is pending.
        return requesting;
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // A page that is showing its list ignores visibility changes. Otherwise the state layout's
        // detail follows visibility, and hiding switches to the offline state.
        if (getColumnSpan() == 0) {
            return;
        }

        if (stateLayout == null) {
            return;
        }

        stateLayout.detailVisible = !visible;

        if (!visible) {
            showOfflineState();
        }
    }

    @Override
    public final void onProfileChanged(Profile profile) {
        // The same profile is ignored unless it had a follow request and is now followed. For
        // example, FOLLOW_REQUEST changing to FOLLOWING reloads, and any id change always reloads.
        if (TextUtils.equals(this.profile.getObjectId(), profile.getObjectId())
                && (!this.profile.hasFlag(Profile.FLAG_FOLLOW_REQUEST) || !profile.hasFlag(Profile.FLAG_FOLLOWING))) {
            return;
        }
        this.profile = profile;
        onFilterChanged(0);
    }

    /**
     * The argument is used as the offset: -1 keeps state.offset, and 0 or less clears the list and
     * shows loading first.
     */
    final void loadPages(int limit) {
        if (getMainCallback() == null) {
            return;
        }

        // With autosave off nothing is stored offline, so the count is zeroed and the empty state
        // shown.
        if (!settingsPreferences.isAutoSave()) {
            setFeedState(0, false);
            showEmptyState();
            pageAdapter.clearItems();
            return;
        }

        if (!isPendingSave()) {
            getMainCallback().hideProgress();
        }

        // Received feeds have no offline source. Only a first-page request outside pending save
        // clears the list and shows empty.
        if (isReceivedFeed()) {
            if (limit <= 0 && !isPendingSave()) {
                setFeedState(0, false);
                showEmptyState();
                pageAdapter.clearItems();
            }
            return;
        }

        final OfflinePageRepository offlineRepository = getMainCallback().getDataSource().getOfflinePageRepository();
        if (offlineRepository == null) {
            return;
        }

        if (limit != -1) {
            state.offset = limit;
        }

        if (limit <= 0) {
            showLoadingState();
            pageAdapter.clearItems();
        }

        // Both stay set until onPagesLoaded, and while requesting is true any network response is
        // discarded.
        requesting = true;
        loading = true;

        offlineRepository.requestPages(
                new OfflinePageRepository.Request(state.offset, 20, false, state.search),
                new OfflinePageRepository.PagesCallback() {
                    @Override
                    public final void onPagesLoaded(List<Page> result) {
                        loading = false;
                        // Public feeds keep paging while batches are non-empty. Other views leave
                        // endless scrolling on whatever the result size.
                        if (isPublicFeed()) {
                            state.enabled = result.size() != 0;
                        } else {
                            state.enabled = true;
                        }

                        // Only the first batch sets the label count, using the repository's loaded
                        // page total.
                        if (state.offset == 0) {
                            setFeedState(offlineRepository.loadedPages != null
                                    ? offlineRepository.loadedPages.size() : 0, false);
                        }

                        showPages(result.toArray(new Page[result.size()]));
                        if (getMainCallback() != null) {
                            // The host's tab position is set to the repository's saved page count.
                            getMainCallback().setTabPosition(offlineRepository.savedPages != null
                                    ? offlineRepository.savedPages.size() : 0);
                        }
                    }
                }
        );
    }

    private void showPages(@NonNull final Item[] pages) {
        if (!isAdded()) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh is allowed only outside offline-only mode.
        swipeRefreshLayout.setEnabled(!isOfflineOnly());

        if (pages.length > 0) {
            // Owner data is merged into Realm only for the user's own public online view, where
            // the owner bit is set and the shared bit clear.
            if (isAdded() && isOwnProfile() && !isOfflineOnly() && isOwnerView() && !isSharedView()) {
                new OwnerMergeTask(getContext(), appComponent).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pages);
            }

            // Resolves originals off the main thread, then fills the adapter in onPostExecute.
            new AsyncTask<Item[], Void, Item[]>() {
                private Item[] resolveOriginals() {
                    Realm realm = null;
                    try {
                        @NonNull final AccountPreferences preferences = appComponent.preferences().get(AccountPreferences.class);
                        String userId = preferences.getUserId();

                        // Resolution applies only to another user's saved feed while a user id is
                        // stored. Otherwise the batch passes through unchanged.
                        boolean merge = isAdded() && !isOwnProfile() && profile != null && !TextUtils.isEmpty(userId) && isSavedFeed();
                        if (!merge) {
                            return pages;
                        }

                        realm = appComponent.realm();

                        for (int i = 0; i < pages.length; i++) {
                            if (!(pages[i] instanceof Page)) {
                                continue;
                            }

                            Page page = (Page) pages[i];
                            if (page == null || TextUtils.isEmpty(page.getStartPoint()) || TextUtils.isEmpty(page.getEndPoint())) {
                                continue;
                            }

                            Page existing = Page.findByStartAndEndPoints(
                                    realm, userId, page.getStartPoint(), page.getEndPoint()
                            );

                            // When the current user already holds a page with the same start and
                            // end points and it passes hasFlag(7), a detached copy of it replaces
                            // the entry, with the viewed profile set as originator.
                            if (existing != null && existing.hasFlag(7)) {
                                pages[i] = realm.copyFromRealm(existing);
                                ((Page) pages[i]).getFeed(0).setOriginator(profile);
                            }
                        }
                    } finally {
                        if (realm != null) {
                            realm.close();
                        }
                    }
                    return pages;
                }

                @Override
                protected final Item[] doInBackground(Item[]... params) {
                    return resolveOriginals();
                }

                @Override
                protected final void onPostExecute(Item[] items) {

                    // The first batch replaces the list, and later batches are inserted at size
                    // minus insertOffset. For example, 20 items with insertOffset 0 puts the next
                    // batch at index 20.
                    if (state.offset <= 0) {
                        pageAdapter.setItems(items);
                        if (getMainCallback() != null && !isOfflineOnly()) {
                            getMainCallback().hideError();
                        }
                    } else {
                        ItemAdapter adapter = pageAdapter;
                        int at = pageAdapter.getItems().size() - insertOffset;
                        List<Item> add = Arrays.asList(items);

                        List<Item> merged = new ArrayList<>(adapter.getItems());
                        merged.addAll(at, add);

                        adapter.setItems(merged);
                    }

                    // The list is shown when it has items, and the empty state otherwise.
                    if (pageAdapter.getItems().size() > 0) {
                        swipeRefreshLayout.setMode(0);
                    } else {
                        showEmptyState();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Item[0][]);
        } else {
            // An empty first batch clears the list, while an empty later batch leaves it as it is.
            if (state.offset <= 0) {
                pageAdapter.clearItems();
            }

            if (pageAdapter.getItems().size() > 0) {
                swipeRefreshLayout.setMode(0);
            } else {
                showEmptyState();
            }
        }
    }

    // backward: shifts the label count by delta; otherwise sets the count to delta
    final void setFeedState(int delta, boolean backward) {
        if (BasePagerAdapter.State.getLabel(state) == null || getMainCallback() == null) {
            return;
        }

        if (backward) {
            // For a saved feed the host shows the label with the clamped value before the shift.
            // For example, setFeedState(-1, true) after a removal lowers the count by one.
            int original = BasePagerAdapter.State.getLabel(state).clampedOffset(delta);
            if (isSavedFeed()) {
                getMainCallback().showLabel(BasePagerAdapter.State.getLabel(state), original);
            }
            BasePagerAdapter.State.getLabel(state).shift(delta);
        } else {
            // Setting the count to the value it already has returns early, so refreshTabs is not
            // called again.
            if (BasePagerAdapter.State.getLabel(state).offset == delta) {
                return;
            }

            BasePagerAdapter.State.getLabel(state).offset = delta;
        }

        // Any count change ends with the host refreshing its tabs.
        getMainCallback().refreshTabs();
    }

    public final void refreshPageItem(@NonNull String pageJson) {
        // An empty list returns before the JSON is checked, so an empty string is rejected only
        // when the list has items.
        if (pageAdapter.getItemCount() == 0) {
            return;
        }

        if (TextUtils.isEmpty(pageJson)) {
            throw new IllegalArgumentException("null `Page` model");
        }

        Page page = WireApplication.getComponent().gson().fromJson(pageJson, Page.class);
        pageAdapter.updateItem(page);
    }
}
