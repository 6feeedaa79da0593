package kr.co.zalsario.wire.ui.clip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.components.clip.OfflinePageRepository;
import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.components.rest.FeedService;

import retrofit2.Response;

import unnamed.ClipContract;
import unnamed.ClipPagerAdapter;
import unnamed.PageCallback;

/**
 * The model of ClipActivity: a retained headless fragment, so the rows each tab hands over in
 * onSaveInstanceState and the stored-pages repository outlive a recreation of the activity.
 */
public class ClipActivityMediator extends Fragment implements ClipContract.ClipPresenter {

    private final SparseArray<List<Item>> items = new SparseArray<>();
    private ClipPagerAdapter delegate;
    private RecyclerView.RecycledViewPool viewPool;
    private OfflinePageRepository repository;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getFragmentManager().registerFragmentLifecycleCallbacks(firstTabStarted, false);
    }

    /**
     * Each time the screen opens, the tabs take their counts from the server, asked once the first
     * tab has started so that the tabs are there when the answer comes.
     */
    private final FragmentManager.FragmentLifecycleCallbacks firstTabStarted = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            if (f instanceof ClipPage) {
                fm.unregisterFragmentLifecycleCallbacks(this);
                WireApplication.getComponent().apiServices().v1Api.getFeedStats().enqueue(statsCallback);
            }
        }
    };

    private final PageCallback<FeedService.FeedStats> statsCallback = new PageCallback<FeedService.FeedStats>() {
        @Override
        public void onSuccess(Response<FeedService.FeedStats> response) {
            final FeedService.FeedStats stats = response.body();
            if (delegate == null || stats == null) {
                return;
            }
            for (int i = 0; i < delegate.getCount(); i++) {
                final BasePagerAdapter.ViewPage page = delegate.getPage(i);
                if (page instanceof ClipPage && page.state != null) {
                    // Saved lists both bits (48), Clipped the own one (16), Received the shared one (32).
                    ((ClipPage) page).setFeedState(page.state.filter == 48 ? stats.allCount
                            : page.state.filter == 16 ? stats.mineCount : stats.friendsCount, false);
                }
            }
        }
    };

    @Override
    public void onDetach() {
        // The pager and the pooled views belong to the activity that goes away.
        delegate = null;
        viewPool = null;
        getFragmentManager().unregisterFragmentLifecycleCallbacks(firstTabStarted);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (repository != null) {
            repository.removeCallbacksAndMessages(null);
            repository = null;
        }
        super.onDestroy();
    }

    /**
     * Gives the model the pager of the current activity.
     */
    public final void setDelegate(ClipPagerAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final ClipPagerAdapter getDelegate() {
        return delegate;
    }

    @Override
    public final boolean isReady() {
        if (delegate == null) {
            return true;
        }
        for (int i = 0; i < delegate.getCount(); i++) {
            final BasePagerAdapter.ViewPage page = delegate.getPage(i);
            // Only the shown tab counts: back clears that tab's search (ClipPresenter.canSelectPage).
            if (page != null && page.getUserVisibleHint() && page.state != null && !TextUtils.isEmpty(page.state.search)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final RecyclerView.RecycledViewPool getRecycledViewPool() {
        if (viewPool == null) {
            viewPool = new RecyclerView.RecycledViewPool();
        }
        return viewPool;
    }

    @Override
    public final List<Item> getItems(int tabPosition) {
        final List<Item> list = items.get(tabPosition);
        return list != null ? list : new ArrayList<Item>();
    }

    @Override
    public final void setItems(int tabPosition, List<Item> items) {
        this.items.put(tabPosition, new ArrayList<>(items));
    }

    @Override
    public final OfflinePageRepository getOfflinePageRepository() {
        if (repository == null) {
            // The fragment may not be attached yet right after the activity adds it.
            final Context context = getContext() != null ? getContext() : WireApplication.getComponent().application();
            repository = new OfflinePageRepository(context);
        }
        return repository;
    }
}
