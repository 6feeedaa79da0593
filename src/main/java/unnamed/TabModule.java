/*
 * Dagger module for one browser tab. It holds the tab, a wired flag and the snackbar controller,
 * and supplies the tab's page controller, script interface, current page and current navigation
 * meta. The tab-scoped bindings chain together: the script interface is built from the activity
 * and a ContentStore, and the page controller from the tab and that interface. Static helpers find
 * the tab's ChromeActivity and build fetch callbacks for TabJsCallbacks.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.Nullable;

import dagger.Provides;

import javax.inject.Named;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.js_interface.ZalsarioInterface;
import kr.co.zalsario.wire.injection.scopes.TabScope;
import kr.co.zalsario.wire.model.Meta;
import kr.co.zalsario.wire.model.Page;

import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.init.AsyncInitializationActivity;
import org.chromium.chrome.browser.snackbar.SnackbarManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.content_public.browser.NavigationEntry;
import org.chromium.content_public.browser.PageFetchCallback;
import org.chromium.ui.base.WindowAndroid;

@dagger.Module
public final class TabModule {


    final Tab tab;
    /**
     * The last state given to setWired; it starts false, and TabModuleWiredFactory reads it.
     */
    boolean wired = false;
    /**
     * Reports how a snackbar ended to the page script: true when its action is tapped, false when
     * it is dismissed without one.
     */
    final SnackbarManager.SnackbarController snackbarController = new SnackbarManager.SnackbarController() {

        @Override
        public void onAction(Object o) {
            tab.mTabHolder.evaluateScript(DongpoScripts.notificationCallbackScript(true));
        }

        @Override
        public void onDismissNoAction(Object o) {
            tab.mTabHolder.evaluateScript(DongpoScripts.notificationCallbackScript(false));
        }
    };


    public TabModule(Tab tab) {
        this.tab = tab;
    }

    @Provides
    @TabScope
    static TabPageController provideTabComponent(Tab tab, ZalsarioInterface jsInterface) {
        return new TabPageController(tab, jsInterface);
    }

    @Provides
    @TabScope
    static ZalsarioInterface provideZalsarioInterface(AsyncInitializationActivity activity, ContentStore contentStore) {
        return new ZalsarioInterface(WireApplication.getComponent(activity), contentStore);
    }


    /**
     * Does nothing when the state is unchanged, so the activity hears only of real changes. The
     * field changes at once, but the activity is told later on the UI thread.
     */
    final void setWired(boolean wired) {
        if (this.wired == wired) {
            return;
        }
        this.wired = wired;

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is looked up when the runnable runs, so a tab that has lost its
                // window by then is skipped.
                ChromeActivity activity = activityOf(TabModule.this);
                if (activity == null) {
                    return;
                }
                activity.onTabWiredStateChanged(TabModule.this.wired);
            }
        });
    }

    @Provides
    @Nullable
    static Page providePage(TabPageController component) {
        return component.currentPage;
    }

    @Provides
    @Nullable
    static Meta provideMeta(@Named("CurrentNavigationEntry") @Nullable NavigationEntry entry) {
        // A null entry, as when the tab has no web contents, means no meta.
        if (entry == null) {
            return null;
        }
        return entry.mMeta;
    }

    /**
     * Resolves the tab's window context to an activity and returns null unless it is a
     * ChromeActivity; callers treat null as a reason to do nothing.
     */
    static ChromeActivity activityOf(TabModule module) {
        if (module.tab.mWindowAndroid != null) {
            Activity activity = WindowAndroid.activityFromContext(module.tab.mWindowAndroid.getContext().get());
            if (activity instanceof ChromeActivity) {
                return (ChromeActivity) activity;
            }
        }
        return null;
    }

    static PageFetchCallback createPageFetchCallback(ChromeActivity activity, Tab tab, int tabId, Page page, Meta meta) {
        return new PageFetchHandler(tab, tabId, page, activity, meta);
    }
}
