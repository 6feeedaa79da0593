// Stands in for the Chromium fork's org.chromium.chrome.browser.ChromeActivity (host browser): the
// base of the browser activities, host of the app's bottom bar.
package org.chromium.chrome.browser;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.fullscreen.ChromeFullscreenManager;
import org.chromium.chrome.browser.init.AsyncInitializationActivity;
import org.chromium.chrome.browser.init.ChromeBrowserInitializer;
import org.chromium.chrome.browser.snackbar.SnackbarManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabObserver;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.base.library_loader.ProcessInitException;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.ui.base.WindowAndroid;

import java.util.Map;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.feed.FeedIntentServiceReceiver;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import unnamed.ActivityComponent;
import unnamed.ActivityComponentImpl;
import unnamed.ActivityModule;
import unnamed.AppComponent;
import unnamed.ChromeTabDelegate;
import unnamed.ReceiverRegistry;
import unnamed.TabComponentImpl;
import unnamed.TabModule;

/**
 * A browser activity: a window with tabs, a toolbar and snackbars. Hosts the app's bottom bar
 * (as a {@link ChromeTabDelegate.TabHost}): it builds the app's activity graph, which injects the
 * bar's controller, gives each tab the app's tab graph, attaches the bar once the layout holds
 * its stubs and registers the bar's listeners.
 */
public abstract class ChromeActivity extends AsyncInitializationActivity
        implements ChromeTabDelegate.TabHost {

    /** Action of the app's pack download result broadcast (PackDownloadIntentService). */
    private static final String ACTION_PACK_RETRIEVE = "PackDownloadIntentServi.Action.Retrieve";

    /** The app's object graph of this activity. */
    public ActivityComponent mComponent;

    public SnackbarManager mSnackbarManager;

    public ToolbarManager mToolbarManager;

    public CompositorViewHolder mCompositorViewHolder;

    protected WindowAndroid mWindowAndroid;

    protected ChromeFullscreenManager mFullscreenManager;

    protected TabModelSelector mTabModelSelector;

    private Boolean mHasTabBottomBar;
    private boolean mBottomBarAttached;

    /**
     * Shows the app's own clip flags of the page found for the current tab on the bar.
     */
    private final TabObserver mTabObserver = new TabObserver() {
        @Override
        public void onPageObtained(Tab tab, Page page) {
            if (mBottomBarController == null || mBottomBarController.bottomLayout == null
                    || !mBottomBarController.isCurrentTab(tab)) {
                return;
            }
            String userId = WireApplication.getComponent(ChromeActivity.this).preferences()
                    .get(AccountPreferences.class).getUserId();
            int flags = 0;
            for (Feed feed : page.getFeeds()) {
                if (feed.getOwner() != null && TextUtils.equals(userId, feed.getOwner().getObjectId())) {
                    flags |= feed.getFlag();
                }
            }
            mBottomBarController.bottomLayout.setSelectedTabs(flags);
        }
    };

    /**
     * After a clip request of the current tab (or of page script) ends, finds the tab's page
     * again, so the page state and the bar show what is stored now.
     */
    private final FeedIntentServiceReceiver.Listener mFeedListener =
            new FeedIntentServiceReceiver.Listener() {
                @Override
                public boolean matchesTab(int tabId) {
                    Tab tab = getCurrentTab();
                    return tab != null && (tabId == tab.getId() || tabId == -1);
                }

                @Override
                public void onPageAdded(boolean success, int tabId, int flag, Page page) {
                    reloadPage(getCurrentTab());
                }

                @Override
                public void onPageUndone(boolean success, int tabId, Map<String, Integer> flags) {
                    reloadPage(getCurrentTab());
                }

                @Override
                public void onFlagModified(boolean success, int tabId, String objectId, int flag,
                        int previousFlag, Page page) {
                    reloadPage(getCurrentTab());
                }

                @Override
                public void onErrorShown(boolean success, int code) {
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ChromeBrowserInitializer.getInstance(this).handleSynchronousStartup();
        } catch (ProcessInitException e) {
            finish();
            return;
        }
        mSnackbarManager = new SnackbarManager(this, null);
        mWindowAndroid = new WindowAndroid(this);
        mCompositorViewHolder = new CompositorViewHolder(this);
        mToolbarManager = new ToolbarManager();
        mFullscreenManager = new ChromeFullscreenManager();

        AppComponent app = WireApplication.getComponent(this);
        ActivityComponentImpl.Builder builder = ActivityComponentImpl.builder();
        builder.dependencies = app;
        builder.appModule = new ActivityModule(this, app.authManager());
        mComponent = new ActivityComponentImpl(builder, (byte) 0);
        mComponent.inject(this);
        // The browser's native side is up now: hand it the download authorization.
        mComponent.getDownloadAuthSetter().refresh();
    }

    /**
     * Makes a tab with the app's tab graph, which installs the page's JS bridge.
     */
    protected Tab createTab(int id) {
        Tab tab = new Tab(id, this, mWindowAndroid);
        TabComponentImpl.Builder builder = TabComponentImpl.builder();
        builder.parent = mComponent;
        builder.tabModule = new TabModule(tab);
        tab.mTabComponent = new TabComponentImpl(builder, (byte) 0);
        tab.mTabComponent.injectTab(tab);
        tab.mObservers.addObserver(mTabObserver);
        return tab;
    }

    /**
     * Attaches the app's bottom bar (the layout holds its stubs now) and registers its listeners
     * with the tab and the app.
     */
    protected void attachBottomBar(Tab tab) {
        mBottomBarController.attachView(this);
        mBottomBarAttached = true;
        AppComponent app = WireApplication.getComponent(this);
        app.feedReceiver().addListener(mBottomBarController.feedReceiverListener);
        app.feedReceiver().addListener(mFeedListener);
        ReceiverRegistry.getInstance(this).registerReceiver(mBottomBarController.downloadReceiver,
                new IntentFilter(ACTION_PACK_RETRIEVE));
        tab.mInfoBarContainer.addObserver(mBottomBarController.infoBarObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSnackbarManager.onStart();
    }

    @Override
    protected void onStop() {
        mSnackbarManager.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mBottomBarAttached) {
            AppComponent app = WireApplication.getComponent(this);
            app.feedReceiver().removeListener(mBottomBarController.feedReceiverListener);
            app.feedReceiver().removeListener(mFeedListener);
            ReceiverRegistry.getInstance(this).unregisterReceiver(mBottomBarController.downloadReceiver);
            mBottomBarController.detachView();
            mBottomBarAttached = false;
        }
        super.onDestroy();
    }

    public TabModelSelector getTabModelSelector() {
        return mTabModelSelector;
    }

    /**
     * @return the tab shown
     */
    public Tab getCurrentTab() {
        return mFullscreenManager == null ? null : mFullscreenManager.mTab;
    }

    /**
     * @return whether the tab switcher is shown; the stand-in has none
     */
    public boolean isInOverviewMode() {
        return false;
    }

    /**
     * The user added the page to the feed from page script; the stand-in browser shows nothing
     * more for it.
     */
    public void onAddFeedbyUser(Page page) {
    }

    /** Whether the current page has the app's page mode on (told by the page's script). */
    public boolean mTabWired;

    /**
     * The current page turned the app's page mode on or off; the stand-in browser only keeps it.
     */
    public void onTabWiredStateChanged(boolean wired) {
        mTabWired = wired;
    }

    /**
     * @return the browser's own page for the URL (e.g. the new tab page), or null for web pages
     */
    public View createNativePage(Tab tab, String url) {
        return null;
    }

    /**
     * A tab loaded a URL or got new content: the app finds its page for the URL, and the bar
     * follows the tab.
     */
    public void onTabUpdated(Tab tab) {
        reloadPage(tab);
        if (mBottomBarAttached) {
            mBottomBarController.onTabChanged(tab);
        }
    }

    /**
     * The tab's page finished loading. A page opened from the app's own lists (a page tab) gets
     * its offline copy saved again.
     */
    public void onPageLoadFinished(Tab tab) {
        if (mComponent.isChromeActivityPage() && tab.mTabHolder != null
                && !tab.mTabHolder.isPageUnavailable()) {
            tab.mTabHolder.setFeedSavePending(true);
        }
    }

    private void reloadPage(Tab tab) {
        if (tab != null && tab.mTabHolder != null) {
            tab.mTabHolder.startLoadPage(tab.getUrl());
        }
    }

    @Override
    public ChromeFullscreenManager getFullscreenManager() {
        return mFullscreenManager;
    }

    /**
     * @return whether the activity's layout holds the app's bottom bar
     */
    @Override
    public boolean hasTabBottomBar() {
        if (mHasTabBottomBar == null) {
            mHasTabBottomBar = findViewById(R.id.bottombar_stub) != null;
        }
        return mHasTabBottomBar;
    }

    @Override
    public WindowAndroid getWindowAndroid() {
        return mWindowAndroid;
    }

    /**
     * @return the content view of the web page shown; null while the tab shows the browser's own
     *         page (e.g. the new tab page)
     */
    @Override
    public ContentViewCore getCurrentContentViewCore() {
        Tab tab = getCurrentTab();
        return tab == null || tab.isNativePage() ? null : tab.getContentViewCore();
    }
}
