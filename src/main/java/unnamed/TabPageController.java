/*
 * Ties one Tab to its matched Page, its JavaScript bridge and offline saving of a feed. The
 * constructor swaps the bridge onto the tab's content view and creates a Handler, which, made with
 * no Looper argument, runs on the constructing thread's looper. startLoadPage looks the page up on
 * a background PageLoadTask and hands the result to setPage, which notifies observers and may
 * schedule a delayed feed save. runWhenReady and the handler share feedSavePending, savingOffline
 * and pendingAction: a running save holds later runnables until saveCallback runs them.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Iterator;

import javax.inject.Inject;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.js_interface.ZalsarioInterface;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.offlinepages.OfflinePageUtils;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content.browser.JavascriptInterface;
import org.chromium.net.GURLUtils;
import org.chromium.net.NetworkChangeNotifier;

/**
 * Links a Tab with its Wire page, the ZalsarioInterface JavaScript bridge and offline feed saving.
 *
 */
public final class TabPageController {


    /**
     * Page last passed to setPage; findFeedId reads its feeds, and null means no page is matched.
     */
    public Page currentPage;
    public String startPoint;

    public final Tab tab;

    @Inject
    TabPageController(final Tab tab, final ZalsarioInterface zalsarioInterface) {
        this.tab = tab;

        final ContentViewCore cvc = this.tab.getContentViewCore();
        if (cvc != null) {
            // Clears any earlier registration under the same name first; it also nulls
            // jsInterface, which is reassigned below.
            detachJsInterface();

            // Registration happens only while a native content view exists and a bridge was
            // supplied; otherwise nothing is registered, but jsInterface is still set.
            if (cvc.mNativeContentViewCore != 0 && zalsarioInterface != null) {
                cvc.mJavaScriptInterfaces.put("ZalsarioInterface", new Pair<Object, Class>
                        (zalsarioInterface, JavascriptInterface.class));
                cvc.nativeAddJavascriptInterface(cvc.mNativeContentViewCore, zalsarioInterface,
                        "ZalsarioInterface", JavascriptInterface.class);
            }

            this.jsInterface = zalsarioInterface;
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }

                switch (msg.what) {
                    case MSG_FEED_SAVE:
                        final TabPageController controller = TabPageController.this;
                        // Skips the save when the page cannot be saved or the pending flag was
                        // cleared meanwhile, for example by runWhenReady starting its own save.
                        if (controller.isPageUnavailable() || !controller.feedSavePending) {
                            break;
                        }

                        // Flags change before the call so that a runWhenReady arriving during the
                        // save parks its runnable for saveCallback.
                        controller.feedSavePending = false;
                        controller.savingOffline = true;
                        OfflinePageUtils.saveFeedOffline(findFeedId(), tab, saveCallback);
                        break;

                    default:
                }

            }
        };
    }

    /**
     * An intent extra wins and is removed once read, so the next call falls back to the page. With
     * feeds A (FLAG_DELETE bit set, owner me), B (other owner) and C (owner me), it returns C's
     * id; with no match it returns null.
     */
    String findFeedId() {
        Intent intent = tab.getActivity() != null ? tab.getActivity().getIntent() : null;
        String feedId = null;
        if (intent != null && intent.hasExtra("IntentFactory.Extra.FeedId")) {
            feedId = intent.getStringExtra("IntentFactory.Extra.FeedId");
            intent.removeExtra("IntentFactory.Extra.FeedId");
        } else if (currentPage != null) {
            final String userId = WireApplication.getComponent().preferences()
                    .get(AccountPreferences.class).getUserId();
            Feed feed;
            // First feed owned by the current user with none of the 0x70 flag bits set.
            for (Iterator<Feed> i = currentPage.getFeeds().iterator(); i.hasNext(); ) {
                feed = i.next();
                if ((feed.getFlag() & Feed.FLAG_DELETE) == 0) {
                    if (TextUtils.equals(userId, feed.getOwner().getObjectId())) {
                        feedId = feed.getObjectId();
                        break;
                    }
                }
            }
        }

        return feedId;
    }

    /**
     * Debounces: any queued save is dropped and one is re-posted FEED_SAVE_DELAY ms out, so calls
     * at 0, 100 and 200 ms yield one save near 500 ms; nothing happens unless a save is pending.
     */
    private void scheduleFeedSave() {
        if (!feedSavePending) {
            return;
        }
        if (handler.hasMessages(MSG_FEED_SAVE)) {
            handler.removeMessages(MSG_FEED_SAVE);
        }

        handler.sendEmptyMessageDelayed(MSG_FEED_SAVE, FEED_SAVE_DELAY);
    }

    /**
     * A null page clears the match without notifying observers or scheduling a save.
     */
    public void setPage(@Nullable Page page) {
        this.currentPage = page;
        if (this.currentPage == null) {
            return;
        }
        ObserverList.RewindableIterator<TabObserver> observers = tab.mObservers.rewindableIterator();
        while (observers.hasNext()) {
            observers.next().onPageObtained(tab, currentPage);
        }
        scheduleFeedSave();
    }

    public ZalsarioInterface jsInterface;

    /**
     * Detaches the ZalsarioInterface JavaScript interface from the tab's content view.
     */
    public void detachJsInterface() {
        jsInterface = null;

        final ContentViewCore cvc = tab.getContentViewCore();
        if (cvc != null) {
            cvc.mJavaScriptInterfaces.remove("ZalsarioInterface");
            if (cvc.mNativeContentViewCore != 0) {
                cvc.nativeRemoveJavascriptInterface(cvc.mNativeContentViewCore, "ZalsarioInterface");
            }
        }
    }

    public boolean isPageUnavailable() {
        return tab.isNativePage() || tab.mIsShowingErrorPage || tab.isShowingSadTab()
                || !GURLUtils.isWebLink(tab.getUrl())
                || (!tab.isFrozen() && OfflinePageUtils.isOfflinePage(tab));
    }

    public boolean hasInfoBars() {
        return tab.mInfoBarContainer != null && !tab.mInfoBarContainer.mDestroyed
                && tab.mInfoBarContainer.hasInfoBars();
    }

    public boolean canLoadPage(final ChromeActivity activity) {
        return !(activity.isInOverviewMode() || tab.mIsClosing || tab.getContentViewCore() == null
                || tab.isNativePage() || tab.mIsShowingErrorPage || tab.isShowingSadTab()
                || !GURLUtils.isWebLink(tab.getUrl()) || !NetworkChangeNotifier.isOnline());
    }

    /**
     * True when the tab belongs to the given activity.
     */
    public boolean isAttachedTo(final ChromeActivity activity) {
        return tab.getActivity() == activity;
    }


    public PageLoadTask pageLoadTask;

    public void startLoadPage(@Nullable final String endPoint) {
        if (pageLoadTask != null && !pageLoadTask.isCancelled()) {
            pageLoadTask.cancel(true);
        }

        pageLoadTask = new PageLoadTask() {
            @Override
            protected void onPostExecute(Object result) {
                Page page = (Page) result;

                // A tab that is closing or has lost its WebContents drops the result and leaves
                // pageLoadTask set.
                if (tab == null || tab.mIsClosing || tab.getWebContents() == null) {
                    return;
                }

                // endPoint, startPoint and entryIndex here are the task's own fields.
                if (endPoint != null && tab.getWebContents().getNavigationController()
                        .getCurrentEntryIndex() == entryIndex) {
                    // Reached only if the tab is still on the entry it was at when the load began;
                    // the task's endPoint is null only when loadPage returned before reading its
                    // parameters.
                    if (page == null) {
                        // No stored page: a fallback is built from the end point and the tab
                        // title, as happens when the user id is empty.
                        page = new Page(endPoint, tab.getTitle());
                        if (!TextUtils.isEmpty(startPoint)) {
                            page.setStartPoint(startPoint);
                        }
                    }
                    setPage(page);
                    pageLoadTask = null;
                }
            }

            @Override
            protected void onCancelled() {
                // Clears the field only if no newer task has replaced this one.
                if (pageLoadTask == this) {
                    pageLoadTask = null;
                }
            }
        };

        // A missing WebContents sends -1, which makes loadPage return null without querying.
        pageLoadTask.execute(TextUtils.isEmpty(startPoint) ? tab.getUrl() : startPoint,
                TextUtils.isEmpty(endPoint) ? tab.getUrl() : endPoint,
                (tab.getWebContents() != null ? tab.getWebContents().getNavigationController()
                        .getCurrentEntryIndex() : -1));
    }

    /**
     * The private constructor means only classes nested in TabPageController can subclass it;
     * results reach the controller through the subclass's onPostExecute.
     */
    public abstract static class PageLoadTask extends AsyncTask {
        private AppComponent services;
        String startPoint;
        String endPoint;
        int entryIndex;

        private PageLoadTask() {
        }

        /**
         * A failed component lookup cancels the task; loadPage also returns null while services is
         * null.
         */
        @Override
        protected final void onPreExecute() {
            try {
                this.services = WireApplication.getComponent();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                cancel(true);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPage(params);
        }

        private Page loadPage(Object... params) {
            if (isCancelled() || services == null) {
                return null;
            }

            // Needs exactly String, String, Integer; a null tab URL fails the instanceof test and
            // throws here, on the background thread.
            if (params == null || params.length != 3
                    || !(params[0] instanceof String) || !(params[1] instanceof String)
                    || !(params[2] instanceof Integer)) {
                throw new IllegalArgumentException(
                        "Feed me with: startPoint String, endPoint String and entryIndex int.");
            }

            // Stored before the checks below so onPostExecute can compare entryIndex and build a
            // fallback page even when null is returned.
            startPoint = (String) params[0];
            endPoint = (String) params[1];
            entryIndex = (int) params[2];

            if (!GURLUtils.isWebLink(startPoint) || entryIndex == -1) {
                return null;
            }

            Realm pageStore = null;

            final String userId = services.preferences().get(AccountPreferences.class)
                    .getUserId();

            if (TextUtils.isEmpty(userId) || isCancelled()) {
                return null;
            }

            final Page page;

            // The finally block closes the store even if the query throws; the match is copied out
            // before that.
            try {
                pageStore = services.realm();
                Page found = Page
                        .findByStartAndEndPoints(pageStore, userId, startPoint, endPoint);
                page = found != null ? pageStore.copyFromRealm(found) : null;
            } finally {
                if (pageStore != null) {
                    pageStore.close();
                }
            }

            if (isCancelled()) {
                return null;
            }

            return page;
        }
    }

    boolean feedSavePending;
    boolean savingOffline;
    /**
     * Runnable waiting for the current save; a second runWhenReady during a save replaces the
     * first, so only the last one runs.
     */
    public Runnable pendingAction;

    /**
     * Passed to saveFeedOffline; clears savingOffline, then runs and forgets any pending action.
     */
    Runnable saveCallback = new Runnable() {
        @Override
        public void run() {
            savingOffline = false;
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    };

    /**
     * No-op for a closing tab or one without WebContents; the null callback means the script's
     * result is not returned.
     */
    public void evaluateScript(final String script) {
        if (tab.mIsClosing || tab.getWebContents() == null) {
            return;
        }
        tab.getWebContents().evaluateDongpoJavaScript(script, null);
    }

    /**
     * During a save, the runnable is parked. A saveable, ready page at progress 85 starts a save,
     * and the runnable runs from saveCallback. At progress 50, it runs at once.
     */
    public void runWhenReady(final Runnable runnable) {
        if (savingOffline) {
            pendingAction = runnable;
            return;
        }

        boolean saveOffline = !isPageUnavailable();
        saveOffline = saveOffline && (tab.mNativePage != null || (tab.getWebContents() != null
                && tab.getWebContents().isReady()));
        saveOffline = saveOffline && tab.getProgress() >= 80;

        if (saveOffline) {
            feedSavePending = false;
            pendingAction = runnable;

            if (handler.hasMessages(MSG_FEED_SAVE)) {
                handler.removeMessages(MSG_FEED_SAVE);
            }
            savingOffline = true;
            OfflinePageUtils.saveFeedOffline(findFeedId(), tab, saveCallback);
        } else {
            runnable.run();
            pendingAction = null;
        }
    }

    /**
     * Setting true posts or re-posts the delayed save; setting false leaves any queued message,
     * which the handler then ignores.
     */
    public void setFeedSavePending(boolean feedSavePending) {
        this.feedSavePending = feedSavePending;
        scheduleFeedSave();
    }

    private static final int MSG_FEED_SAVE = 1;
    private static final long FEED_SAVE_DELAY = 300;

    protected Handler handler;
}
