/*
 * Popup window that lists search engines in a two-column grid. Choosing one makes it the service's
 * default, records a manual change when it differs from the engine marked at the last refresh, and
 * dismisses the popup. The list is filled at once if TemplateUrlService is loaded, or later from
 * the load callback. refreshEngines sets the size and the marked index, and onDismiss removes the
 * load listener and the observer.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.chromium.base.metrics.RecordUserAction;
import org.chromium.chrome.browser.locale.LocaleManager;
import org.chromium.chrome.browser.search_engines.TemplateUrlService;
import org.chromium.chrome.browser.search_engines.TemplateUrlService.LoadListener;
import org.chromium.chrome.browser.search_engines.TemplateUrlService.TemplateUrl;

public class SearchEnginePopup extends PopupWindow implements PopupWindow.OnDismissListener,
        LoadListener, TemplateUrlService.TemplateUrlServiceObserver {
    /**
     * Caps the popup height at three rows; further engines have to be scrolled.
     */
    private final int maxRows = 3;
    private final ItemAdapter adapter;

    /**
     * True from registering the load listener until the load arrives or the popup is dismissed.
     */
    private boolean waitingForLoad;

    private int selectedIndex = -1;
    /**
     * -1 until refreshEngines finds the current default engine; selectedIndex copies it at each
     * refresh.
     */
    private int defaultIndex = -1;

    private int screenWidth;
    private int horizontalMargin;
    private int itemHeight;

    private final SearchEngineAdapter.OnSearchEngineSelectedListener engineListener =
            new SearchEngineAdapter.OnSearchEngineSelectedListener() {
        @Override
        public void onSearchEngineSelected(TemplateUrl url) {
            TemplateUrlService service = TemplateUrlService.getInstance();
            // The picked engine's mIndex replaces defaultIndex, and is then compared with the
            // value selectedIndex took at the last refresh.
            defaultIndex = url.mIndex;
            service.setSearchEngine(url.mKeyword);

            boolean manualChange = defaultIndex != selectedIndex;
            if (manualChange) {
                // A manual choice is recorded as a user action and turns off automatic engine
                // switching in LocaleManager.
                RecordUserAction.record("SearchEngine_ManualChange");
                LocaleManager.getInstance().setSearchEngineAutoSwitch(false);
            }

            dismiss();
        }
    };

    public SearchEnginePopup(Context context) {
        super(context);
        adapter = new ItemAdapter();
        TemplateUrlService service = TemplateUrlService.getInstance();
        // Screen width and item dimensions are read once here and reused by every refresh.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.typing_popup_margin);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.typing_popup_item_height);
        adapter.registerRenderer(new SearchEngineAdapter(engineListener));
        // When the service is not loaded, this registers for the load callback, which fills the
        // list. waitingForLoad lets onDismiss unregister if the load never arrives.
        if (!service.isLoaded()) {
            waitingForLoad = true;
            service.registerLoadListener(this);
            service.load();
        } else {
            refreshEngines();
        }

        RecyclerView view = new RecyclerView(context);
        view.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        view.setAdapter(adapter);
        view.setHasFixedSize(true);
        // The two columns match the row count worked out in refreshEngines.
        view.setLayoutManager(new GridLayoutManager(context, 2));
        view.addItemDecoration(new HorizontalDivider.HorizontalDividerBuilder(context).build());
        setContentView(view);
        // Outside touches and focus let a tap outside the popup dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.search_popup_bg));
    }

    @Override
    public void onDismiss() {
        // The listener is removed only while the load is still pending, since
        // onTemplateUrlServiceLoaded has already removed it otherwise.
        if (waitingForLoad) {
            TemplateUrlService.getInstance().unregisterLoadListener(this);
            waitingForLoad = false;
        }
        TemplateUrlService.getInstance().removeObserver(this);
    }

    private void refreshEngines() {
        TemplateUrlService service = TemplateUrlService.getInstance();
        List<TemplateUrl> engines = service.getSearchEngines();

        // Rows come from the full engine list: the integer half plus 0.5, rounded, capped at
        // maxRows. For 3 engines that is 1 + 0.5, rounded to 2; for 7 it is 3.5, rounded to 4,
        // then capped to 3.
        final int visibleRow = Math.min(Math.round(engines.size() / 2 + 0.5f), maxRows);
        // The popup spans the screen width less one margin on each side.
        setWidth(screenWidth - 2 * horizontalMargin);
        setHeight(itemHeight * visibleRow);

        final int currentIndex = service.getDefaultSearchEngineIndex();
        final List<TemplateUrl> urls = new ArrayList<>();

        for (int index = 0; index < engines.size(); index++) {
            TemplateUrl url = engines.get(index);
            // Only engines of types 0 and 1 are listed; every other type is skipped.
            switch (url.mTemplateUrlType) {
                case 1:
                case 0:
                    urls.add(engines.get(index));
                    if (currentIndex == url.mIndex) {
                        // This is the position in the unfiltered engine list whose mIndex matches
                        // the service's current default.
                        defaultIndex = index;
                    }
                    break;
            }
        }

        selectedIndex = defaultIndex;
        adapter.appendItems(urls.toArray(new TemplateUrl[urls.size()]));
    }

    @Override
    public void onTemplateUrlServiceLoaded() {
        // The load callback is one-shot: the listener is removed before the list is filled.
        TemplateUrlService.getInstance().unregisterLoadListener(this);
        waitingForLoad = false;
        refreshEngines();
    }

    @Override
    public void onTemplateURLServiceChanged() {
        // Any change in the service runs refreshEngines again, which resizes the popup and hands
        // the filtered engines to the adapter.
        refreshEngines();
    }
}
