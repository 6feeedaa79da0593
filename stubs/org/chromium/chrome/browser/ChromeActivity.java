// Stands in for the Chromium fork's org.chromium.chrome.browser.ChromeActivity (host browser): the
// base of the browser activities, host of the app's bottom bar.
package org.chromium.chrome.browser;

import android.os.Bundle;

import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.fullscreen.ChromeFullscreenManager;
import org.chromium.chrome.browser.init.AsyncInitializationActivity;
import org.chromium.chrome.browser.init.ChromeBrowserInitializer;
import org.chromium.chrome.browser.snackbar.SnackbarManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;
import org.chromium.chrome.browser.toolbar.ToolbarManager;
import org.chromium.base.library_loader.ProcessInitException;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.ui.base.WindowAndroid;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.model.Page;
import unnamed.ActivityComponent;
import unnamed.ChromeTabDelegate;

/**
 * A browser activity: a window with tabs, a toolbar and snackbars. Hosts the app's bottom bar
 * (as a {@link ChromeTabDelegate.TabHost}).
 */
public abstract class ChromeActivity extends AsyncInitializationActivity
        implements ChromeTabDelegate.TabHost {

    /** The app's object graph of this activity. */
    public ActivityComponent mComponent;

    public SnackbarManager mSnackbarManager;

    public ToolbarManager mToolbarManager;

    public CompositorViewHolder mCompositorViewHolder;

    protected WindowAndroid mWindowAndroid;

    protected ChromeFullscreenManager mFullscreenManager;

    protected TabModelSelector mTabModelSelector;

    private Boolean mHasTabBottomBar;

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

    public TabModelSelector getTabModelSelector() {
        return mTabModelSelector;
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

    /**
     * The current page turned the app's page mode on or off; the stand-in browser shows nothing
     * more for it.
     */
    public void onTabWiredStateChanged(boolean wired) {
    }

    /**
     * A tab loaded a URL or got new content.
     */
    public void onTabUpdated(Tab tab) {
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

    @Override
    public ContentViewCore getCurrentContentViewCore() {
        Tab tab = mFullscreenManager == null ? null : mFullscreenManager.mTab;
        return tab == null ? null : tab.getContentViewCore();
    }
}
