package kr.co.zalsario.wire.ui.clip;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.components.feed.FeedIntentService;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.ui.widget.TabView;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.DataSaveSettingsListener;
import unnamed.DialogConfig;
import unnamed.IntentFactory;
import unnamed.ObservableList;
import unnamed.PageListAdapter;
import unnamed.Realm;

/**
 * The user's deleted clips (feeds flagged 16, 32, 64 or 128), from the local store. Tapping a row
 * opens the page; its button restores the clip.
 */
public class DeletePage extends BasePagerAdapter.ViewPage implements PageListAdapter.Listener {

    private Realm realm;
    private PageListAdapter adapter;
    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    private TabView tabView;

    public static BasePagerAdapter.PageSpec createPageSpec(Context context) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_LABEL, new BasePagerAdapter.Label(context, R.string.delete_page_title));
        return new BasePagerAdapter.PageSpec(DeletePage.class, args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AppComponent component = WireApplication.getComponent(getContext());
        final String userId = component.preferences().get(AccountPreferences.class).getUserId();
        realm = component.realm();
        final ObservableList<Page> pages = realm.where(Page.class)
                .equalTo("feeds.owner.objectId", TextUtils.isEmpty(userId) ? "" : userId)
                .in("feeds.flag", new Integer[]{16, 32, 64, 128})
                .findAll();
        adapter = new PageListAdapter(this, getContext(), pages);
        adapter.listeners.addObserver(this);
        BasePagerAdapter.State.getLabel(state).offset = pages.size();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_delete, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.list_pages);
        stateLayout = (StateLayout) view.findViewById(R.id.state_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            showEmptyState();
        }
    }

    @Override
    public void onDestroyView() {
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        adapter.listeners.removeObserver(this);
        realm.close();
        super.onDestroy();
    }

    /**
     * Shows the "nothing deleted" state instead of the list, with the host's way to the data-saving
     * settings.
     */
    public final void showEmptyState() {
        if (stateLayout == null || getContext() == null) {
            return;
        }
        stateLayout.setContent(new DialogConfig.DialogFactory.DialogBuilder(getContext())
                .setIcon(R.drawable.ic_notice_info)
                .setTitle(R.string.delete_page_empty)
                .setButton(R.string.settings_data_save, settingsClickListener)
                .build());
        stateLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The tab shows the number of deleted clips over the label, as the clip tabs do.
     */
    @Nullable
    @Override
    public TabView createTabView() {
        if (getContext() == null) {
            return null;
        }
        if (tabView == null) {
            tabView = new TabView(getContext());
        }
        final BasePagerAdapter.Label label = BasePagerAdapter.State.getLabel(state);
        tabView.setTitle(AppUtils.formatCount(label.offset, getResources()));
        tabView.setSubtitle(label.text);
        return tabView;
    }

    private final View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getActivity() instanceof DataSaveSettingsListener) {
                ((DataSaveSettingsListener) getActivity()).openDataSaveSettings();
            }
        }
    };

    @Override
    public final void onCountChanged(int count) {
        BasePagerAdapter.State.getLabel(state).offset = count;
        if (count > 0 && stateLayout != null) {
            stateLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (getActivity() instanceof DataSaveSettingsListener) {
            ((DataSaveSettingsListener) getActivity()).refresh();
        }
    }

    @Override
    public final void onEndPointSelected(@NonNull String endPoint) {
        startActivity(IntentFactory.createViewIntent(getContext(), endPoint));
    }

    @Override
    public final void onPageAction(@NonNull PageListAdapter.PageViewHolder viewHolder, @NonNull String feedId) {
        // Restores the clip: the feed goes back to the plain kept flag.
        FeedIntentService.startModifyFlag(getContext(), -1, feedId, Feed.FLAG_WHITE_SELF, null);
    }
}
