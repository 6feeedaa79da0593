/*
 * Implements ContentStore for one tab, turning calls from the page's script bridge into browser
 * actions. These actions queue a page fetch for the feed, start feed service jobs for flag changes
 * and undo, show or dismiss a snackbar, store metadata on the current navigation entry and fetch
 * related pages from the API. Every method reaches the tab through the shared TabModule, and most
 * return early when the tab is closing or has no ChromeActivity. Results that come later go back
 * to the page as script run in the tab holder, and snackbar work is posted to the UI thread.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.feed.FeedIntentService;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Meta;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.model.WebSite;

import org.chromium.base.ContextUtils;
import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.snackbar.Snackbar;
import org.chromium.chrome.browser.snackbar.SnackbarManager;
import org.chromium.content_public.browser.WebContents;

import retrofit2.Response;

final class TabJsCallbacks implements ContentStore {
    /**
     * The shared per-tab state; every method reads the tab, the activity lookup or the snackbar
     * controller through it.
     */
    final TabModule tabModule;

    TabJsCallbacks(TabModule module) {
        this.tabModule = module;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // TabModule.setWired ignores repeated values and tells the activity on the UI thread.
        this.tabModule.setWired(enabled);
    }

    @Override
    public final boolean addPage(final int tabId, Page page) {
        // activityOf returns null when the tab has no window or its context isn't a
        // ChromeActivity; then no fetch starts and the result is false.
        if (TabModule.activityOf(this.tabModule) == null) {
            return false;
        }
        final WebContents webContents = this.tabModule.tab.getWebContents();
        // A tab holder not attached to that activity also gives false, so a detached tab never
        // starts a fetch.
        if (webContents == null || !this.tabModule.tab.mTabHolder.isAttachedTo(TabModule.activityOf(this.tabModule))) {
            return false;
        }
        // A new Meta copies origin type, origin site and tags from the tab's current meta. If the
        // site registry matches the page, that site's origin type then replaces the copied one.
        Meta meta = new Meta();
        Meta currentMeta = this.tabModule.tab.mTabComponent.getMeta();
        if (currentMeta != null) {
            meta.setOriginType(currentMeta.getOriginType());
            meta.setOriginSite(currentMeta.getOriginSite());
            meta.setTags(currentMeta.getTags());
        }
        WebSite webSite = this.tabModule.tab.mTabComponent.getSiteRegistry().findSiteByPage(page);
        if (webSite != null) {
            meta.setOriginType(webSite.getOriginType());
        }
        // The fetch starts at the page's start point, and its result goes to a PageFetchHandler
        // built with this same activity, tab, tab id, page and meta.
        webContents.requestPageFetch(page.getStartPoint(), TabModule.createPageFetchCallback(TabModule.activityOf(this.tabModule), this.tabModule.tab, tabId, page, meta));
        return true;
    }

    @Override
    public final boolean isPageCached(String hash, int userId) {
        // Returns false on both paths. With an application context it queues a flag-modify job for
        // the hash and user id; without one it sends -100 straight back to the page script.
        Context appContext = ContextUtils.sApplicationContext;
        if (appContext == null) {
            this.tabModule.tab.mTabHolder.evaluateScript(DongpoScripts.modifyFeedCallbackScript(hash, userId, -100));
        } else {
            FeedIntentService.startModifyFlag(appContext, -1, hash, userId, null);
        }
        return false;
    }

    @Override
    public final boolean containsTag(String tag) {
        Context appContext = ContextUtils.sApplicationContext;
        // Without an application context the undo is reported to the script with -100 and false is
        // returned. Otherwise an undo job for this single tag is queued and true is returned.
        if (appContext == null) {
            this.tabModule.tab.mTabHolder.evaluateScript(DongpoScripts.undoFeedCallbackScript(tag, -100));
            return false;
        }
        FeedIntentService.startUndo(appContext, -1, new String[]{tag});
        return true;
    }

    @Override
    public final boolean addTag(final String message, final String actionText, final int durationMs) {
        // Shows a snackbar with the message and optional action text. True means the work was
        // posted; false means the tab is closing or has no activity or snackbar manager.
        if (this.tabModule.tab.mIsClosing || TabModule.activityOf(this.tabModule) == null) {
            return false;
        }
        final SnackbarManager manager = TabModule.activityOf(this.tabModule).mSnackbarManager;
        if (manager == null) {
            return false;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Any snackbar already shown for this tab's controller is dismissed first, so a
                // new message replaces the tab's old one.
                manager.dismissSnackbars(TabJsCallbacks.this.tabModule.snackbarController);
                Snackbar snackbar = Snackbar.make(message, TabJsCallbacks.this.tabModule.snackbarController, 0, -1);
                // A duration of 0 keeps the snackbar up for a whole day.
                snackbar.mDurationMs = durationMs == 0 ? 86400000 : durationMs;
                if (!TextUtils.isEmpty(actionText)) {
                    // The action carries no data. A tap reaches the tab's snackbarController,
                    // which reports true to the page script.
                    snackbar.setAction(actionText, null);
                }
                manager.showSnackbar(snackbar);
            }
        });
        return true;
    }

    @Override
    public final boolean isEnabled() {
        // Dismisses this tab's snackbars on the UI thread, using the same guards and results as
        // the show method above.
        if (this.tabModule.tab.mIsClosing || TabModule.activityOf(this.tabModule) == null) {
            return false;
        }
        final SnackbarManager manager = TabModule.activityOf(this.tabModule).mSnackbarManager;
        if (manager == null) {
            return false;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                manager.dismissSnackbars(TabJsCallbacks.this.tabModule.snackbarController);
            }
        });
        return true;
    }

    @Override
    public final Meta buildMeta(String siteHash, int type, Tag[] tags) {
        // Returns null when the tab is closing or has no web contents.
        if (this.tabModule.tab.mIsClosing || this.tabModule.tab.getWebContents() == null) {
            return null;
        }
        // An existing meta from the tab component is changed in place, not copied.
        Meta meta = this.tabModule.tab.mTabComponent.getMeta();
        if (meta == null) {
            meta = new Meta();
        }
        meta.setFlag(1);
        meta.setOriginSite(siteHash);
        meta.setOriginType(type);
        List<Tag> tagList = new ArrayList<>();
        if (tags != null) {
            for (Tag tag : tags) {
                // A tag is dropped when normalizeText leaves its value empty. A null tags array
                // gives an empty tag array, not null.
                if (!TextUtils.isEmpty(HtmlMetaUtils.normalizeText(tag.getValue()))) {
                    tagList.add(tag);
                }
            }
        }
        Tag[] filtered = new Tag[tagList.size()];
        tagList.toArray(filtered);
        meta.setTags(filtered);
        // Stores the meta on the entry at the current index, the same entry TabModuleEntryFactory
        // returns, so later Meta lookups see it.
        this.tabModule.tab.getWebContents().getNavigationController().addMetaAtIndex(this.tabModule.tab.getWebContents().getNavigationController().getCurrentEntryIndex(), meta);
        return meta;
    }

    @Override
    public final void updateMeta(@Nullable Meta meta, int page, final int postCount, final int flag) {
        // Asks the API for pages related to the tab's meta and sends them to the page script.
        // Nothing is requested unless the tab is open, an activity exists and a user id is stored.
        if (this.tabModule.tab.mIsClosing || TabModule.activityOf(this.tabModule) == null) {
            return;
        }
        PreferenceProvider prefs = WireApplication.getComponent(TabModule.activityOf(this.tabModule)).preferences();
        String userId = prefs.get(AccountPreferences.class).getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The hash stays empty unless the meta has flag 1 and tags. Then the first tag in sorted
        // order gives the value, provided its type isn't 1.
        String hashValue = "";
        if (meta != null && meta.hasFlag(1) && meta.hasTags()) {
            List<Tag> sortedTags = Arrays.asList(meta.getTags());
            // Sorting a list from Arrays.asList reorders the meta's own tag array as well.
            Collections.sort(sortedTags);
            if (sortedTags.get(0) != null && ((Tag) sortedTags.get(0)).getType() != 1) {
                hashValue = ((Tag) sortedTags.get(0)).getValue();
            }
        }
        // Bits 1 and 2 are always added to the caller's value; e.g. page 4 gives 7 and page 0
        // gives 3.
        int requestFlags = page | 1 | 2;
        // Without a meta the origin type sent is 1.
        int originType = (meta == null) ? 1 : meta.getOriginType();
        this.tabModule.tab.mTabComponent.getApiServices().v1Api.getPageData(userId, hashValue, postCount, 20, requestFlags, originType).enqueue(new PageCallback<Page[]>() {
            @Override
            public final void onSuccess(Response<Page[]> response) {
                // The tab may have closed while the request ran, so its state is checked again.
                // The meta is read fresh, and results are dropped unless it still has flag 1.
                if (!TabJsCallbacks.this.tabModule.tab.mIsClosing && TabJsCallbacks.this.tabModule.tab.getWebContents() != null) {
                    Meta lastMeta = TabJsCallbacks.this.tabModule.tab.mTabComponent.getMeta();
                    if (lastMeta != null && lastMeta.hasFlag(1)) {
                        Page[] pages = (Page[]) response.body();
                        // At most flag pages are kept. With 12 pages and flag 5 the first 5 go
                        // out; with 3 pages and flag 5 all 3 do.
                        Page[] pages2 = (Page[]) Arrays.copyOf((Page[]) response.body(), pages.length < flag ? pages.length : flag);
                        // The pages become JSON, escaped for a JS string literal. findFeedCallback
                        // is called only if the page defines DONGPO.
                        TabJsCallbacks.this.tabModule.tab.mTabHolder.evaluateScript(String.format(Locale.US, ";if (typeof(DONGPO) !== \"undefined\") DONGPO.getInstance().findFeedCallback('%s');", new Object[]{DongpoScripts.escapeJs(DongpoScripts.getGson().toJson(pages2))}));
                    }
                }
            }
        });
    }

    @Override
    public final void setTitle(String script) {
        // Runs the given string in the tab holder exactly as passed, with no checks on the tab's
        // state.
        this.tabModule.tab.mTabHolder.evaluateScript(script);
    }
}
