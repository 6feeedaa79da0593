/*
 * Handles the result of fetching a page for the feed. On failure it reports a code back to the
 * page's script and shows an error. On a 2xx status it passes the fetched HTML to the activity and
 * to FeedIntentService to add the page. TabModule.createPageFetchCallback builds one instance per
 * request, carrying that request's tab, page and meta.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import kr.co.zalsario.wire.components.feed.FeedIntentService;
import kr.co.zalsario.wire.model.Meta;
import kr.co.zalsario.wire.model.Page;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.PageFetchCallback;

final class PageFetchHandler implements PageFetchCallback {

    final Tab tab;
    final int tabId;
    final Page page;
    final ChromeActivity activity;
    final Meta meta;

    PageFetchHandler(Tab tab, int tabId, Page page, ChromeActivity activity, Meta meta) {
        this.tab = tab;
        this.tabId = tabId;
        this.page = page;
        this.activity = activity;
        this.meta = meta;
    }

    @Override
    public final void onFinishFetchPage$37c12674(int statusCode, String mimeType, final String html) {
        // Nothing happens if the tab, its holder or its component is gone, so a fetch that
        // finishes after teardown is dropped without any report.
        if ((this.tab != null && this.tab.mTabHolder != null) && this.tab.mTabComponent != null) {
            final Context context = ContextUtils.sApplicationContext;
            // Without an application context the script is given the fixed code -100 in place of
            // the HTTP status.
            if (context == null) {
                this.tab.mTabHolder.evaluateScript(DongpoScripts.addFeedCallbackScript(this.tabId, this.page.getStartPoint(), -100));
                FeedIntentService.showError(this.activity, -100);
            } else if (statusCode > 299 || statusCode < 200) {
                this.tab.mTabHolder.evaluateScript(DongpoScripts.addFeedCallbackScript(this.tabId, this.page.getStartPoint(), statusCode));
                FeedIntentService.showError(context, statusCode);
            } else {
                // The add step runs 50 ms later on the calling thread's Looper. new Handler()
                // needs that thread to have a Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        PageFetchHandler.this.activity.onAddFeedbyUser(PageFetchHandler.this.page);
                        FeedIntentService.startAdd(context, -1, PageFetchHandler.this.tabId, html, PageFetchHandler.this.page, PageFetchHandler.this.meta, mimeType);
                    }
                }, 50);
            }
        }

    }
}
