/*
 * Lists homepage choices through HomepageAdapter and records which one was last accepted in
 * selectedPosition. Choosing the "custom" entry opens a UrlDialog prefilled with a URL. If that
 * dialog is dismissed without confirming, onResult puts the previous selection back.
 * postToUiThread saves the selected entry through the presenter and logs it before posting the
 * runnable.
 */
package kr.co.zalsario.wire.ui.fre.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;

import unnamed.AppUtils;
import unnamed.HomepageAdapter;
import unnamed.HomepageEntry;
import unnamed.UrlDialog;

public class HomepagePage extends FrePage implements HomepageAdapter.ItemSelectionListener, UrlDialog.Callback {

    private HomepageAdapter adapter;
    /**
     * The selection in place before the latest pick; it is handed to UrlDialog as the position to
     * restore if the dialog is cancelled.
     */
    private int selectedPosition;

    public HomepagePage() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fre_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new HomepageAdapter(getContext(), true);
        // Seeded from the adapter's initial selection so that cancelling the very first custom
        // pick has a valid position to return to.
        selectedPosition = adapter.getSelectedPosition();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Selection callbacks are received only between onStart and onStop, matching the
        // removeObserver call.
        adapter.addObserver(this);
    }

    @Override
    public void onStop() {
        adapter.removeObserver(this);
        super.onStop();
    }

    @Override
    public final boolean isContinueEnabled() {
        // Continue needs a selected entry; before onViewCreated the adapter is null and this is
        // false.
        return adapter != null && adapter.hasSelection();
    }

    @Override
    public final boolean canSkip() {
        return true;
    }

    @Override
    public final void postToUiThread(Runnable runnable) {
        if(adapter != null && getFlowDelegate() != null) {
            int position = adapter.getSelectedPosition();
            // -1 means nothing is selected; then nothing is saved or logged, but the runnable is
            // still posted.
            if(position != -1) {
                getFlowDelegate().saveHomepage(adapter.getEntry(position));
                AppUtils.logAnalyticsEvent("set_start_page_fre",
                        -1,
                        ((HomepageEntry) adapter.getEntry(position)).url,
                        getActivity());
            }
        }
        super.postToUiThread(runnable);
    }

    @Override
    public final void onItemSelected(HomepageEntry entry, boolean selected) {
        // For the custom entry, an empty entry URL falls back to the custom URL stored in
        // AccountPreferences, so the dialog opens with the last saved value.
        if(entry.id.equals("custom") && selected) {
            String url = entry.url;
            if(TextUtils.isEmpty(url)) {
                url = WireApplication.getComponent(getContext())
                        .preferences()
                        .get(AccountPreferences.class)
                        .getHomepageCustomUrl();
            }
            // The dialog receives selectedPosition before it is updated below, so it holds the
            // pre-click position for onResult.
            new UrlDialog(entry, getActivity(), selectedPosition, this).show(url);
        }
        // Runs after the dialog is created. For example, with 2 selected and the custom entry at 5
        // picked, the dialog is given 2 and selectedPosition becomes 5.
        if(selected) selectedPosition = adapter.getSelectedPosition();
    }

    @Override
    public final void onResult(boolean confirmed, int oldPosition) {
        // Restore the previous selection when the dialog was not confirmed
        if(confirmed || adapter == null) return;
        // Both the adapter and the field go back to the same old position, so the next custom pick
        // again has the right fallback.
        adapter.setSelectedPosition(oldPosition);
        selectedPosition = oldPosition;
    }
}
