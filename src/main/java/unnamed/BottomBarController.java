/*
 * Runs the bottom bar of the browser activity: it shows or hides the bar as fullscreen offsets,
 * the keyboard, video overlay and info bars change, and turns bar taps into feed add, undo and
 * flag-change requests. A tap records the current tab's page, captures a bitmap of the tab and
 * extracts its HTML, then passes all three to FeedIntentService. Results come back through
 * feedReceiverListener, which reports them to the page script, saves or deletes offline copies,
 * and then either opens the capture screen or shows a snackbar with an undo action. The
 * pendingThumbnails map joins the async bitmap capture to the HTML callback. Every method needs
 * attach to have run first, and after detachView getActivity returns null, so most callbacks stop
 * early.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.deep_link.PackDownloadIntentService;
import kr.co.zalsario.wire.components.feed.FeedIntentService;
import kr.co.zalsario.wire.components.feed.FeedIntentServiceReceiver;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Meta;
import kr.co.zalsario.wire.model.Pack;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.WebSite;
import kr.co.zalsario.wire.ui.clip.ClipCaptureActivity;
import kr.co.zalsario.wire.ui.widget.BubbleContainerLayout;
import kr.co.zalsario.wire.ui.widget.tab_bottom_bar.TabBottomLayout;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.compositor.CompositorViewHolder;
import org.chromium.chrome.browser.fullscreen.ChromeFullscreenManager;
import org.chromium.chrome.browser.infobar.InfoBar;
import org.chromium.chrome.browser.infobar.InfoBarContainer;
import org.chromium.chrome.browser.offlinepages.OfflinePageUtils;
import org.chromium.chrome.browser.search_engines.TemplateUrlService;
import org.chromium.chrome.browser.snackbar.Snackbar;
import org.chromium.chrome.browser.snackbar.SnackbarManager;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.content_public.browser.HTMLExtractCallback;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.UiUtils;
import org.chromium.ui.base.WindowAndroid;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the presenter side of ChromeTabDelegate: it is bound to a host by attachView or
 * attach and unbound by detachView, and most fields below stay null until the first attach.
 */
public final class BottomBarController implements ChromeTabDelegate.TabPresenter {
    private GsonWrapper gson;
    /**
     * Filled lazily by attach and never cleared, so it outlives detachView.
     */
    AppComponent component;
    SettingsPreferences settings;
    /**
     * The host; detachView sets it to null, which makes getActivity and getCurrentTab return null.
     */
    ChromeTabDelegate.TabHost view;
    @Nullable
    public BubbleContainerLayout bubbleLayout;
    @Nullable
    public TabBottomLayout bottomLayout;
    @Nullable
    public Page currentPage;
    @Nullable
    public MaterialDialog currentDialog;
    @Nullable
    public ThumbnailUtils.ThumbnailLoadTask thumbnailTask;
    /**
     * Stored so that later updateBottomControls calls keep the bar hidden while overlay video mode
     * is on.
     */
    boolean overlayVideoMode = false;
    /**
     * Stored so that later updateBottomControls calls keep the bar hidden while the soft keyboard
     * is showing.
     */
    boolean keyboardVisible = false;
    @Nullable
    public Picasso picasso;
    /**
     * True while a Picasso load into thumbnailTarget is in flight; the next load cancels that one
     * before it starts.
     */
    boolean pendingAction = false;

    /**
     * Joins two async results for one tab: doCapture puts an empty entry, ThumbnailBitmapCallback
     * fills bitmap, and the HTML callback sets onReady when it runs before the bitmap has arrived.
     */
    static final class PendingThumbnail {
        @Nullable
        Bitmap bitmap = null;
        @Nullable
        Runnable onReady = null;
    }

    /**
     * Keyed by tab id; doCapture replaces the entry, ThumbnailBitmapCallback removes it when the
     * capture returns no bitmap, and onPageAdded removes it once the feed result is in.
     */
    public Map<Integer, PendingThumbnail> pendingThumbnails = new ConcurrentHashMap<>();

    /**
     * Applies a fetched thumbnail only while it still matches what is on screen: for example, a
     * result for tab 7 is dropped if tab 3 is current, and it is also dropped if the endpoint
     * differs from the current page's endpoint.
     */
    public final WebSite.ThumbnailRetrieverCallback thumbnailCallback =
            (int tabId, @NonNull String endPoint, @NonNull String thumbnail) -> {
                final Tab tab = getCurrentTab();
                if (tab == null || tab.getId() != tabId) {
                    return;
                }

                final Page currentPage = tab.mTabHolder.currentPage;
                if (currentPage == null || !TextUtils.equals(endPoint, currentPage.getEndPoint())) {
                    return;
                }

                currentPage.setThumbnail(thumbnail);
            };

    @Inject
    BottomBarController() {
    }

    /**
     * Each call gives the page a fresh random temporary id, so calling it twice with the same page
     * still changes the id, and only the most recent call's id will match later.
     */
    public void setCurrentPage(Page page) {
        page.setTemporaryId(UUID.randomUUID().toString());
        currentPage = page;
    }

    @Override
    public void attachView(final TabDelegateBase host) {
        // The delegate must also be a ChromeTabDelegate.TabHost, otherwise this cast throws
        // ClassCastException.
        attach((ChromeTabDelegate.TabHost) host);
    }

    /**
     * Inflates the stubs and registers the listeners; a second call while bottomLayout is still
     * set throws. The component, Picasso, gson and settings are filled lazily, and only when
     * the host is a ChromeActivity.
     */
    public void attach(final ChromeTabDelegate.TabHost host) {
        this.view = host;
        if (bottomLayout != null) {
            throw new IllegalStateException("Already inflated");
        }

        // The bar is inflated only when the host asks for one and is a ChromeActivity; the tab,
        // fullscreen and keyboard listeners registered here are the ones detachView removes.
        if (this.view.hasTabBottomBar() && getActivity() != null) {
            final ViewStub viewStub = (ViewStub) getActivity().findViewById(R.id.bottombar_stub);
            bottomLayout = (TabBottomLayout) viewStub.inflate();
            bottomLayout.setOnTabSelectedListener(bottomLayoutListener);
            this.view.getFullscreenManager().addListener(fullscreenListener);
            this.view.getWindowAndroid().addKeyboardVisibilityListener(keyboardListener);
        }

        // The activity is now attached, and it is a good time to init other variables.
        if (null == bubbleLayout && getActivity() != null) {
            // Inflate the guide container
            final ViewStub stub = (ViewStub) getActivity().findViewById(R.id.bubble_container_stub);
            bubbleLayout = (BubbleContainerLayout) stub.inflate();
        }

        final ChromeActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The component, Picasso and gson are each fetched only when still null, so a second
        // attach keeps the instances from the first.
        if (component == null) {
            component = WireApplication.getComponent(activity);
        }

        if (picasso == null) {
            picasso = WireApplication.getComponent(activity).picasso();
        }

        if (null == gson) {
            gson = WireApplication.getComponent(activity).gson();
        }

        // Settings are loaded once, so the first-run check below runs only on the first attach
        // that reaches this point.
        if (null == settings) {
            settings = component.preferences().get(SettingsPreferences.class);

            // Runs only for an authenticated user who still has at least one of the three
            // first-run flags unset; it uses existing pages in the database to mark those hints as
            // already done.
            if (component.isAuthenticated() && (!settings.isFirstRunBottombar()
                    || !settings.isFirstRunCapture()
                    || !settings.isFirstRunDelete())) {

                Realm database = null;
                try {
                    database = component.realm();
                    final String userId = component.preferences().get(AccountPreferences.class).getUserId();

                    // Any page owned by the user that has a feed flagged 1, 2, 4 or 8 marks both
                    // the bottom bar and capture first runs as done.
                    if ((!settings.isFirstRunBottombar() || !settings.isFirstRunCapture())) {
                        final Page queryResult = database.where(Page.class)
                                .equalTo("feeds.owner.objectId", userId)
                                .in("feeds.flag", new Integer[]{1, 2, 4, 8}).findFirst();
                        if (null != queryResult) {
                            settings.setFirstRunBottombar(true);
                            settings.setFirstRunCapture(true);
                        }
                    }

                    // Any owned page with a feed flagged 16, 32, 64 or 128 marks the delete first
                    // run and the bottom bar first run as done.
                    if (!settings.isFirstRunDelete()) {
                        final Page queryResult = database.where(Page.class)
                                .equalTo("feeds.owner.objectId", userId)
                                .in("feeds.flag", new Integer[]{16, 32, 64, 128}).findFirst();
                        if (null != queryResult) {
                            settings.setFirstRunBottombar(true);
                            settings.setFirstRunDelete(true);
                        }
                    }
                } finally {
                    if (null != database) {
                        database.close();
                    }
                }
            }
        }
    }

    @Override
    public void detachView() {
        if (bottomLayout != null) {
            bottomLayout.removeOnTabSelectedListener(bottomLayoutListener);
        }

        if (view != null && view.getWindowAndroid() != null) {
            view.getWindowAndroid().removeKeyboardVisibilityListener(keyboardListener);
        }

        if (view != null && view.getFullscreenManager() != null) {
            view.getFullscreenManager().removeListener(fullscreenListener);
        }

        Tab tab = getCurrentTab();
        if (tab != null && tab.mInfoBarContainer != null) {
            tab.mInfoBarContainer.removeObserver(infoBarObserver);
        }

        view = null;
    }

    /**
     * Returns the bar height dimension in pixels, or 0 when there is no activity or the host has
     * no bottom bar; when getActivity is null the check returns before view is read.
     */
    public int getBottomBarHeight() {
        if (getActivity() != null && view.hasTabBottomBar()) {
            return getActivity().getResources().getDimensionPixelSize(R.dimen.bottombar_height);
        }
        return 0;
    }

    /**
     * Keeps the bar in step with the browser's fullscreen offsets and with overlay video mode.
     */
    final private ChromeFullscreenManager.FullscreenListener fullscreenListener =
            new ChromeFullscreenManager.FullscreenListener() {
                @Override
                public void onContentOffsetChanged(float offset) {
                    if (bottomLayout == null || view.getFullscreenManager() == null) {
                        return;
                    }

                    // The float offset is cast and so truncated toward zero: for example, 12.7
                    // becomes 12 before the bar is moved.
                    final int bottomOffset = (int) view.getFullscreenManager().getBottomControlOffset();
                    bottomLayout.updatePosition(bottomOffset);

                    // Hide bubble
                    if (bubbleLayout != null) {
                        bubbleLayout.hideFadeView();
                    }
                }

                @Override
                public void onControlsOffsetChanged(float topOffset, float bottomOffset, boolean needsAnimate) {
                    if (view == null) {
                        return;
                    }

                    // The bar is re-evaluated only when the top offset, truncated to an int,
                    // equals the top container height; other offsets are ignored.
                    if (view.getFullscreenManager().mTopControlContainerHeight == (int) topOffset) {
                        updateBottomControls();
                    }
                }

                @Override
                public void onToggleOverlayVideoMode(boolean enabled) {
                    overlayVideoMode = enabled;
                    if (overlayVideoMode) {
                        hideBottomControls();
                    } else {
                        updateBottomControls();
                    }
                }

                @Override
                public void onBottomControlsHeightChanged(int bottomControlsHeight) {
                }
            };

    final private WindowAndroid.KeyboardVisibilityListener keyboardListener =
            new WindowAndroid.KeyboardVisibilityListener() {
                @Override
                public void keyboardVisibilityChanged(boolean isShowing) {
                    // The flag is saved before the update so that updateBottomControls sees the
                    // new value and hides the bar while the keyboard shows.
                    keyboardVisible = isShowing;
                    if (!isShowing) {
                        updateBottomControls();
                    } else {
                        hideBottomControls();
                    }
                }
            };

    /**
     * Decides whether the bar should show: it hides the bar when detached, hands off to the offset
     * listener when the content offset is zero or less, and hides it again for overview mode, info
     * bars, overlay video or the keyboard.
     */
    public void updateBottomControls() {
        if (view == null || view.getCurrentContentViewCore() == null) {
            hideBottomControls();
            return;
        }

        // At an offset of 0 or less it only repositions the bar through onContentOffsetChanged(0)
        // and leaves its visibility as it is.
        if (view.getFullscreenManager().getContentOffset() <= 0.f) {
            fullscreenListener.onContentOffsetChanged(0.f);
            return;
        }

        final boolean inOverview = getActivity() != null && getActivity().isInOverviewMode();
        Tab tab = getCurrentTab();
        if (tab == null) {
            return;
        }

        if (inOverview || tab.mTabHolder.hasInfoBars() || overlayVideoMode || keyboardVisible) {
            hideBottomControls();
            return;
        }

        if (bottomLayout != null) {
            // Heights and layout are touched only when the bar is offset or not visible, so
            // repeated calls while it is already shown cause no relayout.
            if (bottomLayout.getTranslationY() != 0.f || bottomLayout.getVisibility() != View.VISIBLE) {
                if (view.getCurrentContentViewCore() != null) {
                    view.getCurrentContentViewCore().setBottomControlsHeight(getBottomBarHeight());
                }
                if (view.getFullscreenManager() != null) {
                    view.getFullscreenManager().setBottomControlsHeight(getBottomBarHeight());
                }
                bottomLayout.setTranslationY(0.f);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.requestLayout();
            }

            // Rescheduled on every update; scheduleBottomHint collapses rapid calls into one
            // delayed hint.
            scheduleBottomHint(getCurrentTab());
        }
    }

    /**
     * Sets the bottom controls height to 0 for both the content view and the fullscreen manager,
     * so content uses the full height; it also works with a null view or an uninflated bar.
     */
    public void hideBottomControls() {
        if (view != null && view.getCurrentContentViewCore() != null) {
            view.getCurrentContentViewCore().setBottomControlsHeight(0);
        }
        if (view != null && view.getFullscreenManager() != null) {
            view.getFullscreenManager().setBottomControlsHeight(0);
        }
        if (bottomLayout != null) {
            if (bottomLayout.getVisibility() != View.GONE) {
                bottomLayout.setVisibility(View.GONE);
            }
            bottomLayout.cancelAnimation();
        }
        if (bubbleLayout != null) {
            bubbleLayout.hideFadeView();
        }
    }

    /**
     * Replaces any open dialog, can load the url in the current tab first, and shows a confirm
     * dialog tagged with the url for deepLinkDialogListener. The stored dynamic deep link is
     * cleared only if the activity check passes.
     */
    public void showDeepLinkDialog(String url, boolean shouldLoad) {
        if (null != currentDialog) {
            currentDialog.dismiss();
            currentDialog = null;
        }

        final ChromeActivity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }

        if (shouldLoad) {
            Tab tab = getCurrentTab();
            if (tab != null) {
                // The numeric flags are passed to LoadUrlParams as they stand.
                tab.loadUrl(new LoadUrlParams(url, 134217728));
                tab.show(TabModel.TabSelectionType.FROM_USER);
            }
        }

        final int accentColor = ContextCompat.getColor(activity, R.color.base_accent);
        currentDialog = new MaterialDialog.Builder(activity)
                .title(R.string.input_dialog_title_deep_link)
                .content(R.string.input_dialog_desc_deep_link)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .positiveColor(accentColor)
                .negativeColor(accentColor)
                .tag(url)
                .onPositive(deepLinkDialogListener)
                .build();

        currentDialog.show();

        activity.mComponent.getPreferences()
                .get(SettingsPreferences.class)
                .setDynamicDeepLink(null);
    }

    /**
     * The current tab is read from the fullscreen manager, so the result is null whenever view or
     * the manager is missing.
     */
    @Nullable
    public Tab getCurrentTab() {
        if (view != null && view.getFullscreenManager() != null) {
            return view.getFullscreenManager().mTab;
        }
        return null;
    }

    /**
     * Compares references; a null argument gives false because a null current tab fails the first
     * test.
     */
    public boolean isCurrentTab(Tab tab) {
        return getCurrentTab() != null && getCurrentTab() == tab;
    }

    // ############### Click listener ################
    private final TabBottomLayout.TabSelectionListener bottomLayoutListener = new TabBottomLayout.TabSelectionListener() {
        @Override
        public void onTabSelected(int position) {
            if (bottomLayout == null) {
                return;
            }

            final Tab tab = getCurrentTab();
            final ChromeActivity activity = getActivity();
            // canLoadPage and currentPage are checked before anything changes, so a refused tap
            // leaves the page and the thumbnails alone.
            if (tab == null || activity == null || !tab.mTabHolder.canLoadPage(activity) || tab.mTabHolder.currentPage == null) {
                bottomLayout.resetCurrentTab();
                return;
            }

            bottomLayout.cancelAnimation();
            // Marks the bottom bar first run done, which stops BottomHintRunnable from running the
            // hint animation again.
            settings.setFirstRunBottombar(true);

            // Hide bubble
            if (bubbleLayout != null) {
                bubbleLayout.hideFadeView();
            }

            // Add new page
            final Page page = tab.mTabHolder.currentPage;
            // Title and URL are copied onto the page before capture, so the feed request carries
            // the state at tap time.
            page.setTitle(tab.getTitle());
            page.setStartPoint(tab.getUrl());

            if (bottomLayout != null) {
                // Posted to the handler, so the selection refresh runs after the current touch
                // event finishes.
                bottomLayout.getHandler().post(new BottomBarRefreshRunnable(BottomBarController.this, position));
            }

            // Clear the previous thumbnail of this tab
            pendingThumbnails.remove(tab.getId());

            // Capture bitmap
            doCapture(tab.getId());

            // The callback is installed before requestHTMLDataExtract below and unregisters itself
            // on its first delivery, so only one extraction per tap is handled.
            tab.getWebContents().setHTMLDataExtractCallback(new HTMLExtractCallback() {
                @Override
                public void onHTMLDataExtracted$16da05f7(final String html) {
                    tab.getWebContents().setHTMLDataExtractCallback(null);

                    // The current page is read again here, because it may have changed or been
                    // cleared while extraction ran.
                    final Page page = tab.mTabHolder.currentPage;
                    if (null == page) {
                        // Remove the pending thumbnail
                        pendingThumbnails.remove(tab.getId());
                        return;
                    }

                    final Meta meta = tab.mTabComponent.getMeta();
                    if (meta != null) {
                        page.setType(meta.getOriginType());
                    }

                    // An entry is present only if doCapture stored one and the bitmap callback did
                    // not remove it for a null bitmap.
                    final PendingThumbnail thumbnail = pendingThumbnails.get(tab.getId());
                    if (thumbnail != null) {
                        // Set runnable to get bitmap
                        final Runnable readyRunnable = new Runnable() {
                            @Override
                            public void run() {
                                final PendingThumbnail entry = pendingThumbnails.get(tab.getId());
                                final Bitmap bitmap = (entry != null) ? entry.bitmap : null;

                                // Encodes the bitmap to a data URI on the thread pool;
                                // onPostExecute then runs on the main thread to update the page
                                // and send the request.
                                new AsyncTask() {

                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        String imageData = null;

                                        if (null != bitmap) {
                                            imageData = ImageUtils.toDataUri(bitmap);
                                        }

                                        return imageData;
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        final String thumbnail = (String) o;
                                        // Get current page
                                        final Page latestPage = (null == tab || null == tab.mTabHolder) ? null : tab.mTabHolder.currentPage;
                                        if (null == latestPage) {
                                            // Remove the pending thumbnail
                                            pendingThumbnails.remove(tab.getId());
                                        } else {
                                            // Update thumbnail to page
                                            latestPage.setThumbnail(thumbnail);
                                            // Gives the page its new temporary id just before
                                            // sending, and onPageAdded later matches the returned
                                            // page against that id.
                                            setCurrentPage(latestPage);

                                            // Request adding the page as a feed
                                            FeedIntentService.startAdd(activity,
                                                    tab.getId(), position, html, latestPage,
                                                    meta, "text/html");
                                        }
                                    }
                                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                            }
                        };

                        // If the bitmap has not arrived yet, ThumbnailBitmapCallback runs
                        // readyRunnable when it does; otherwise it runs now, on this thread.
                        if (null == thumbnail.bitmap) {
                            thumbnail.onReady = readyRunnable;
                        } else {
                            readyRunnable.run();
                        }
                    } else {
                        // Remove the pending thumbnail
                        pendingThumbnails.remove(tab.getId());
                        // With no pending entry the page is sent without a new thumbnail, after it
                        // gets a fresh temporary id.
                        setCurrentPage(page);

                        // Request adding the page as a feed
                        FeedIntentService.startAdd(activity,
                                tab.getId(), position, html, page,
                                meta, "text/html");
                    }
                }
            });
            tab.getWebContents().requestHTMLDataExtract();
        }

        @Override
        public void onTabDeselected(int flag) {
            if (bottomLayout == null) {
                return;
            }

            final Tab tab = getCurrentTab();
            final ChromeActivity activity = getActivity();
            if (tab == null || activity == null || !tab.mTabHolder.canLoadPage(activity) || tab.mTabHolder.currentPage == null) {
                bottomLayout.resetCurrentTab();
                return;
            }

            String objectId = null;
            // The first feed with a matching flag wins.
            for (final Feed feed : tab.mTabHolder.currentPage.getFeeds()) {
                if (feed.getFlag() == flag) {
                    objectId = feed.getObjectId();
                    break;
                }
            }
            if (TextUtils.isEmpty(objectId)) {
                bottomLayout.resetCurrentTab();
                return;
            }

            if (bottomLayout != null) {
                bottomLayout.getHandler().post(new BottomBarRefreshRunnable(BottomBarController.this, 0));
            }

            FeedIntentService.startUndo(activity, tab.getId(), new String[]{objectId});
        }

        @Override
        public void onTabSelected(int flag, int toFlag) {
            if (bottomLayout == null) {
                return;
            }

            final Tab tab = getCurrentTab();
            final ChromeActivity activity = getActivity();
            if (tab == null || activity == null || !tab.mTabHolder.canLoadPage(activity) || tab.mTabHolder.currentPage == null) {
                bottomLayout.resetCurrentTab();
                return;
            }

            String objectId = null;
            for (final Feed feed : tab.mTabHolder.currentPage.getFeeds()) {
                if (feed.getFlag() == flag) {
                    objectId = feed.getObjectId();
                    break;
                }
            }
            if (TextUtils.isEmpty(objectId)) {
                bottomLayout.resetCurrentTab();
                return;
            }

            if (bottomLayout != null) {
                bottomLayout.getHandler().post(new BottomBarRefreshRunnable(BottomBarController.this, 0));
            }

            FeedIntentService.startModifyFlag(activity, tab.getId(), objectId, toFlag, null);
        }

        @Override
        public void onAnimationsFinished() {
            if (bottomLayout == null || bottomLayout.getTranslationY() != 0 || bottomLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            if (null != bubbleLayout) {
                settings.setFirstRunBottombar(true);

                // Animate bubble
                bubbleLayout.show();
            }
        }
    };

    /**
     * Receives FeedIntentService results and turns them into page-script callbacks, offline saves
     * and deletes, capture screens and snackbars.
     */
    public final FeedIntentServiceReceiver.Listener feedReceiverListener = new FeedIntentServiceReceiver.Listener() {
        @Override
        public boolean matchesTab(int flag) {
            if (flag != -1 && bottomLayout != null) {
                bottomLayout.onRequestAnswered(flag);
            }
            if (getCurrentTab() != null) {
                getCurrentTab().mTabHolder.pendingAction = null;
                return true;
            }
            return false;
        }

        @Override
        public void onPageAdded(boolean success, int tabId, int flag, @Nullable Page page) {
            final Tab tab = getCurrentTab();
            if (page == null || TextUtils.isEmpty(page.getStartPoint()) || tab == null || getActivity() == null) {
                return;
            }

            // When tabId is -1 the result goes to the page's script. The start point is escaped
            // for a single-quoted string, so a'b becomes a\'b, and the status is 200 on success or
            // -100 on failure.
            if (tabId == -1) {
                // Escape the url for the single-quoted script string
                final String startPoint = page.getStartPoint().replace("\\", "\\\\").replace("'", "\\'");
                final int status = success ? 200 : -100;
                tab.mTabHolder.evaluateScript(String.format(Locale.US,
                        ";if (typeof(DONGPO) !== \"undefined\") DONGPO.getInstance().addFeedCallback(%d, '%s', %d, '%s');",
                        flag, startPoint, status, DongpoScripts.escapeJs(DongpoScripts.getGson().toJson(page))));
            }

            if (!success) {
                showFeedSnackbar("FeedIntentService.Action.Add", flag, null, null, success);
                return;
            }

            // If the delete bit is set and the result is for the current tab, the activity goes
            // back.
            if (tab.getId() == tabId && (flag & Feed.FLAG_DELETE) > 0) {
                getActivity().onBackPressed();
            }

            // The last feed with the flag wins
            String objectId = null;
            // Unlike the tab listeners, this loop does not stop at the first match, so the last
            // feed carrying the flag sets objectId.
            for (int i = 0; i < page.getFeeds().size(); i++) {
                if (page.getFeeds().get(i).getFlag() == flag) {
                    objectId = page.getFeeds().get(i).getObjectId();
                }
            }
            if (TextUtils.isEmpty(objectId)) {
                return;
            }

            if (tab.getId() == tabId && (flag & Feed.FLAG_DELETE) == 0) {
                OfflinePageUtils.saveFeedOffline(objectId, tab);
            }

            // The pending entry is always taken out here, whether or not a capture screen follows,
            // so it does not outlive the request.
            final PendingThumbnail thumbnail = pendingThumbnails.remove(tabId);
            // The capture screen is offered only if settings allow it, the delete bit is clear,
            // the page is the one last set through setCurrentPage (matched by temporary id), and
            // the toolbar is not in a swipe.
            if (settings.isShowCapturedPage() && (flag & Feed.FLAG_DELETE) == 0 && currentPage != null
                    && TextUtils.equals(currentPage.getTemporaryId(), page.getTemporaryId())
                    && getActivity().mToolbarManager != null
                    && !getActivity().mToolbarManager.shouldIgnoreSwipeGesture()) {
                // Thumbnail sources are tried in order: the captured bitmap scaled to the clip
                // size, then no image when the page has no thumbnail URL, then a base64 payload
                // decoded in a task, then a remote load through Picasso.
                if (thumbnail != null && thumbnail.bitmap != null) {
                    final Resources resources = getActivity().getResources();
                    final int width = resources.getDimensionPixelSize(R.dimen.clip_thumbnail_width);
                    final int height = resources.getDimensionPixelSize(R.dimen.clip_thumbnail_height);
                    final Bitmap bitmap = Bitmap.createScaledBitmap(thumbnail.bitmap, width, height, true);
                    showCapture(tabId, objectId, flag, page, bitmap);
                    return;
                }

                final String thumbnailUrl = ThumbnailUtils.toImageUrl(page.getThumbnail());
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    showCapture(tabId, objectId, flag, page, null);
                    return;
                }

                // A base64 payload is decoded off the main thread by ThumbnailExtractTask, and any
                // task still running is cancelled so only the newest result opens a screen.
                if (ImageUtils.extractBase64Payload(thumbnailUrl) != null) {
                    if (thumbnailTask != null && !thumbnailTask.isCancelled()) {
                        thumbnailTask.cancel(true);
                    }
                    thumbnailTask = new ThumbnailExtractTask(BottomBarController.this, page.getId(), tabId, objectId, flag, page);
                    thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{thumbnailUrl});
                    return;
                }

                // Load the remote thumbnail, dropping a previous pending load
                if (pendingAction) {
                    picasso.cancelRequest(thumbnailTarget);
                }
                pendingAction = true;
                // thumbnailTarget is one shared instance, so these fields are overwritten for each
                // load; this is why the previous request is cancelled first.
                thumbnailTarget.tabId = tabId;
                thumbnailTarget.objectId = objectId;
                thumbnailTarget.flag = flag;
                thumbnailTarget.page = page;
                picasso.load(thumbnailUrl).resizeDimen(R.dimen.clip_thumbnail_width, R.dimen.clip_thumbnail_height).centerCrop().into(thumbnailTarget);
                return;
            }

            // Reached when the capture-screen conditions fail; the snackbar's cancel action undoes
            // the add through feedUndoController.
            showFeedSnackbar("FeedIntentService.Action.Add", flag, feedUndoController,
                    feedPair(tabId, new String[]{objectId}), success);
        }

        @Override
        public void onFlagModified(boolean success, int tabId, String objectId, int flag, int previousFlag, Page page) {
            final Tab tab = getCurrentTab();
            if (tab == null || getActivity() == null) {
                return;
            }

            if (-1 == tabId) {
                tab.mTabHolder.evaluateScript(DongpoScripts.modifyFeedCallbackScript(objectId, flag, success ? 200 : -100));
            }

            if (!success) {
                lastUndoUrl = "";
                showFeedSnackbar("FeedIntentService.Action.ModifyFlag", flag, null, null, success);
                return;
            }

            // Bit 4 and bit 1 are read here under the names isFavorite and isBookmark, and either
            // one causes an offline save for the current tab.
            final boolean isFavorite = (flag & 4) > 0;
            final boolean isBookmark = (flag & 1) > 0;
            // The delete bit removes the offline copy, and the activity goes back when the result
            // is for the current tab.
            if ((flag & Feed.FLAG_DELETE) > 0) {
                OfflinePageUtils.deleteFeedOffline(objectId);
                if (tab.getId() == tabId) {
                    getActivity().onBackPressed();
                }
            }

            if ((isFavorite || isBookmark) && tab.getId() == tabId && getActivity().getTabModelSelector() != null) {
                OfflinePageUtils.saveFeedOffline(objectId, tab);
            }

            if (TextUtils.equals(lastUndoUrl, objectId)) {
                showFeedSnackbar("FeedIntentService.Action.Undo", Feed.FLAG_DELETE, emptyController, null, success);
            } else {
                showFeedSnackbar("FeedIntentService.Action.ModifyFlag", flag, feedFlagController,
                        Pair.create(tabId, Pair.create(objectId, previousFlag)), success);
            }
            // Cleared after every result, so only the reply to the next request can be treated as
            // an undo.
            lastUndoUrl = "";
        }

        @Override
        public void onPageUndone(boolean success, int tabId, Map<String, Integer> flags) {
            if (flags.isEmpty()) {
                return;
            }

            final Tab tab = getCurrentTab();
            if (tab == null) {
                return;
            }

            if (!success) {
                showFeedSnackbar("FeedIntentService.Action.ModifyFlag", -1, null, null, success);
                return;
            }

            // Each entry removes its offline copy and shows its own snackbar; since each one
            // dismisses the emptyController snackbar before it, only the last entry's message
            // stays on screen.
            for (Map.Entry<String, Integer> entry : flags.entrySet()) {
                if (-1 == tabId) {
                    tab.mTabHolder.evaluateScript(DongpoScripts.undoFeedCallbackScript(entry.getKey(), success ? 200 : -100));
                }
                if (success) {
                    OfflinePageUtils.deleteFeedOffline(entry.getKey());
                    showFeedSnackbar("FeedIntentService.Action.Undo", entry.getValue(), emptyController, null, success);
                }
            }
        }

        @Override
        public void onErrorShown(boolean success, int code) {
            showFeedSnackbar("FeedIntentService.Action.ShowError", code, null, null, success);
        }
    };

    /**
     * Undo controller for flag changes; its action data is Pair(tabId, Pair(objectId,
     * previousFlag)), as built in onFlagModified.
     */
    final SnackbarManager.SnackbarController feedFlagController = new SnackbarManager.SnackbarController() {

        // Set when the undo action is pressed, so the dismissal that follows does not show the
        // delete bubble; it is reset on every dismissal.
        boolean handled = false;

        @Override
        public void onAction(Object actionData) {
            final Pair<Integer, Pair<String, Integer>> args = parseArgs(actionData);
            if (getActivity() == null || args == null) {
                return;
            }

            handled = true;
            // lastUndoUrl is set before the request, so onFlagModified can recognise the reply for
            // this object as an undo.
            lastUndoUrl = args.second.first;
            FeedIntentService.startModifyFlag(getActivity(), args.first,
                    args.second.first, args.second.second, null);
        }

        @Override
        public void onDismissNoAction(Object actionData) {
            final Pair<Integer, Pair<String, Integer>> args = parseArgs(actionData);
            if (getActivity() != null && args != null && !handled) {
                // The delete bubble appears once, after a snackbar is dismissed without action,
                // while the bar is fully visible and the delete first run is still unset.
                if (null != bubbleLayout && !settings.isFirstRunDelete() && bottomLayout != null &&
                        bottomLayout.getTranslationY() == 0.f && bottomLayout.getVisibility() == View.VISIBLE) {
                    settings.setFirstRunDelete(true);

                    // Animate bubble
                    bubbleLayout.showDeleteBubble();
                }
            }
            handled = false;
        }

        @Nullable
        private Pair<Integer, Pair<String, Integer>> parseArgs(@Nullable final Object actionData) {
            final Pair<Integer, Pair<String, Integer>> args;
            if (null == actionData || !(actionData instanceof Pair) ||
                    !(((Pair) actionData).first instanceof Integer) ||
                    !(((Pair) actionData).second instanceof Pair) ||
                    !(((Pair<String, Integer>) ((Pair) actionData).second).first instanceof String) ||
                    !(((Pair<String, Integer>) ((Pair) actionData).second).second instanceof Integer)) {
                return null;
            } else {
                args = (Pair<Integer, Pair<String, Integer>>) actionData;
            }

            return args;
        }
    };

    /**
     * Undo controller for added pages; its action data is Pair(tabId, objectIds) as built by
     * feedPair, and the action undoes those object ids.
     */
    final SnackbarManager.SnackbarController feedUndoController = new SnackbarManager.SnackbarController() {

        boolean handled = false;

        @Override
        public void onAction(Object actionData) {
            final Pair<Integer, String[]> args = parseArgs(actionData);
            if (getActivity() == null || args == null) {
                return;
            }

            handled = true;
            FeedIntentService.startUndo(getActivity(), args.first, args.second);
        }

        @Override
        public void onDismissNoAction(Object actionData) {
            final Pair<Integer, String[]> args = parseArgs(actionData);
            if (getActivity() != null && args != null && !handled) {
                if (null != bubbleLayout && !settings.isFirstRunDelete() && bottomLayout != null &&
                        bottomLayout.getTranslationY() == 0.f && bottomLayout.getVisibility() == View.VISIBLE) {
                    settings.setFirstRunDelete(true);

                    // Animate bubble
                    bubbleLayout.showDeleteBubble();
                }
            }
            handled = false;
        }

        @Nullable
        private Pair<Integer, String[]> parseArgs(@Nullable final Object actionData) {
            final Pair<Integer, String[]> args;
            if (null == actionData || !(actionData instanceof Pair) ||
                    !(((Pair) actionData).first instanceof Integer) ||
                    !(((Pair) actionData).second instanceof String[])) {
                return null;
            } else {
                args = (Pair<Integer, String[]>) actionData;
            }

            return args;
        }
    };

    /**
     * Has no action; it is passed to snackbars so showFeedSnackbar can dismiss them by controller
     * like the others.
     */
    final SnackbarManager.SnackbarController emptyController = new SnackbarManager.SnackbarController() {
        @Override
        public void onAction(Object actionData) {
        }

        @Override
        public void onDismissNoAction(Object actionData) {
        }
    };

    /**
     * Object id of a flag change being undone, or empty; it starts as null.
     */
    String lastUndoUrl;

    static Pair<Integer, String[]> feedPair(final int tabId, final String[] objectIds) {
        return Pair.create(tabId, objectIds);
    }

    /**
     * Picks a message from the action and flag bits and shows it, dismissing earlier snackbars
     * from the three controllers. A return of -1 means nothing is shown. For example, Add with
     * flag 5 (bits 4 and 1) ends at message_bookmark, and message_download replaces it if the
     * FLAG_DELETE bit is also set.
     */
    private void showFeedSnackbar(final String action, final int flag,
                                  @Nullable final SnackbarManager.SnackbarController snackbarController,
                                  @Nullable Object callbackData, final boolean success) {
        if (getActivity() == null) {
            return;
        }

        int msgRes;
        // When bit 4 or bit 1 is set on success, callbackData is dropped, so the snackbar gets no
        // cancel button.
        final boolean isStrange = ((flag & 4) > 0) || ((flag & 1) > 0);
        if (!success) {
            msgRes = R.string.fail;
        } else {
            switch (action) {
                case "FeedIntentService.Action.Add":
                    msgRes = ((flag & 4) > 0) ? R.string.message_favorite : -1;
                    msgRes = ((flag & 1) > 0) ? R.string.message_bookmark : msgRes;
                    msgRes = ((flag & Feed.FLAG_DELETE) > 0) ? R.string.message_download : msgRes;
                    break;

                case "FeedIntentService.Action.ModifyFlag":
                    msgRes = ((flag & 4) > 0) ? R.string.message_unfavorite : -1;
                    msgRes = ((flag & 1) > 0) ? R.string.message_unbookmark : msgRes;
                    msgRes = ((flag & Feed.FLAG_DELETE) > 0) ? R.string.message_download : msgRes;
                    break;

                case "FeedIntentService.Action.Undo":
                    msgRes = ((flag & 4) > 0) ? R.string.message_undo_favorite : -1;
                    msgRes = ((flag & 1) > 0) ? R.string.message_undo_bookmark : msgRes;
                    msgRes = ((flag & Feed.FLAG_DELETE) > 0) ? R.string.message_undo_download : msgRes;
                    break;

                case "FeedIntentService.Action.ShowError":
                    msgRes = (flag == -100) ? R.string.message_dongpo_error_required
                            : R.string.feed_request_error;
                    break;

                default:
                    msgRes = -1;
            }
            if (isStrange) {
                callbackData = null;
            }
        }

        if (msgRes == -1) {
            return;
        }
        final SnackbarManager manager = getActivity().mSnackbarManager;
        if (null == manager) {
            return;
        }
        final Snackbar snackbar = (null == snackbarController) ? Snackbar.make(getActivity().getString(msgRes))
                : Snackbar.make(getActivity().getString(msgRes), snackbarController, 0, -1);
        // A cancel button is added only when both a controller and action data are present.
        if (null != snackbarController && null != callbackData) {
            snackbar.setAction(getActivity().getString(R.string.button_text_cancel), callbackData);
        }
        // Dismissing all three controllers' snackbars first keeps these feed snackbars from
        // stacking up.
        manager.dismissSnackbars(feedUndoController);
        manager.dismissSnackbars(feedFlagController);
        manager.dismissSnackbars(emptyController);
        manager.showSnackbar(snackbar);
    }

    @Nullable
    public ChromeActivity getActivity() {
        if (view != null && view instanceof ChromeActivity) {
            return (ChromeActivity) view;
        }
        return null;
    }

    /**
     * Ignores changes to tabs other than the current one; an unavailable page or info bars hide
     * the bar, and anything else re-evaluates it.
     */
    public void onTabChanged(Tab tab) {
        if (!isCurrentTab(tab)) {
            return;
        }

        if (tab.mTabHolder.isPageUnavailable() || tab.mTabHolder.hasInfoBars()) {
            hideBottomControls();
        } else {
            updateBottomControls();
        }
    }

    /**
     * Any info bar being added hides the bar; a removal re-evaluates it only when the send
     * argument is true.
     */
    public final InfoBarContainer.InfoBarContainerObserver infoBarObserver = new InfoBarContainer.InfoBarContainerObserver() {
        @Override
        public void onAddInfoBar$2d2321b0() {
            hideBottomControls();
        }

        @Override
        public void onRemoveInfoBar$2d2321b0(InfoBar infoBar, boolean send) {
            if (send) {
                updateBottomControls();
            }
        }
    };

    /**
     * Removes the queued hint and posts it again 300 ms later, so a burst of calls leads to one
     * run 300 ms after the last call.
     */
    public void scheduleBottomHint(Tab tab) {
        if (!isCurrentTab(tab) || bottomLayout == null) {
            return;
        }

        bottomLayout.getHandler().removeCallbacks(hintRunnable);
        hintRunnable.tab = tab;
        bottomLayout.getHandler().postDelayed(hintRunnable, 300);
    }

    /**
     * A single runnable instance, so removeCallbacks can find the queued run; its tab field is
     * overwritten on each schedule.
     */
    private BottomHintRunnable hintRunnable = new BottomHintRunnable();

    final class BottomHintRunnable implements Runnable {

        @Nullable
        Tab tab;

        @Override
        public void run() {
            // Checked again when it runs, because the tab, the bar state or the login may have
            // changed during the delay.
            if (!isCurrentTab(tab)) {
                return;
            }

            if (bottomLayout == null || bottomLayout.getTranslationY() != 0 || bottomLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            if (bottomLayout.isAnimating()) {
                return;
            }

            if (null == component || !component.isAuthenticated()) {
                return;
            }

            // The hint animation runs only for an authenticated user who has not yet completed the
            // bottom bar first run.
            if (!settings.isFirstRunBottombar()) {
                bottomLayout.runAnimation();
            }
        }
    }

    /**
     * Opens ClipCaptureActivity for an added page, with bitmap possibly null. It falls back to the
     * add snackbar with undo when the page is no longer the latest one, the toolbar is swiping or
     * missing, or the keyboard is showing.
     */
    final void showCapture(final int tabId, final String objectId,
                           final int flag, final Page page, final Bitmap bitmap) {
        if (getActivity() == null || page == null) {
            return;
        }

        boolean shouldFinish = false;
        if (null == currentPage || !TextUtils.equals(currentPage.getTemporaryId(), page.getTemporaryId())) {
            shouldFinish = true;
        }

        // Exit when toolbar swipe in progress
        if (!shouldFinish && (getActivity().mToolbarManager == null ||
                getActivity().mToolbarManager.shouldIgnoreSwipeGesture())) {
            shouldFinish = true;
        }

        // Exit when keyboard is staying
        if (!shouldFinish) {
            final CompositorViewHolder holder = getActivity().mCompositorViewHolder;
            if (UiUtils.isKeyboardShowing(holder.getContext(), holder)) {
                shouldFinish = true;
            }
        }

        if (shouldFinish) {
            showFeedSnackbar("FeedIntentService.Action.Add", flag, feedUndoController,
                    feedPair(tabId, new String[]{objectId}), true);
            return;
        }

        final Intent intent = ClipCaptureActivity.newIntent(getActivity(), flag, page, bitmap);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.capture_enter, android.R.anim.fade_out);
    }

    /**
     * Picasso target for remote thumbnails; its fields hold the arguments for showCapture, set
     * just before each load. Both outcomes clear pendingAction, and a failure opens the capture
     * screen with no bitmap.
     */
    public final class ThumbnailTarget implements Target {

        int tabId;
        String objectId;
        int flag;
        Page page;

        ThumbnailTarget() {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            pendingAction = false;
            showCapture(tabId, objectId, flag, page, bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            pendingAction = false;
            showCapture(tabId, objectId, flag, page, null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * Kept in a field so the target stays strongly reachable while Picasso loads into it.
     */
    public final ThumbnailTarget thumbnailTarget = new ThumbnailTarget();

    /**
     * Stores an empty pending entry before requesting the bitmap, so ThumbnailBitmapCallback finds
     * it; closing tabs, invalid ids and tabs without web contents or a content view core are
     * skipped.
     */
    private void doCapture(final int tabId) {
        final ChromeActivity activity = getActivity();
        if (activity == null || tabId == Tab.INVALID_TAB_ID) {
            return;
        }

        final Tab tab = activity.getTabModelSelector().getTabById(tabId);
        if (tab == null || tab.mIsClosing) {
            return;
        }

        if (tab.getWebContents() == null || tab.getContentViewCore() == null) {
            return;
        }

        pendingThumbnails.put(tabId, new PendingThumbnail());
        // The 0, 0 size arguments are passed to getContentBitmapAsync as they stand.
        tab.getWebContents().getContentBitmapAsync(0, 0, new ThumbnailBitmapCallback(BottomBarController.this, tabId));
    }

    /**
     * On the positive button, searches for the tagged pack's title with the default search engine
     * in the current tab; a missing tab, a non-Pack tag or an empty search URL does nothing.
     */
    final MaterialDialog.SingleButtonCallback packSearchDialogListener = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            if (DialogAction.POSITIVE != which) {
                return;
            }

            final Object data = dialog.getTag();
            final Tab tab = getCurrentTab();
            if (null == data || !(data instanceof Pack) || null == tab) {
                return;
            }

            // Search a keyword
            final Pack pack = (Pack) data;
            final String url = TemplateUrlService.getInstance().getUrlForSearchQuery(pack.getTitle());
            if (TextUtils.isEmpty(url)) {
                return;
            }

            tab.loadUrl(new LoadUrlParams(url, 5));
        }
    };

    /**
     * On the positive button, passes the url string tagged by showDeepLinkDialog to
     * PackDownloadIntentService.startRetrieve.
     */
    final private MaterialDialog.SingleButtonCallback deepLinkDialogListener = new MaterialDialog.SingleButtonCallback() {
        @Override
        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            if (DialogAction.POSITIVE != which) {
                return;
            }

            final Object data = dialog.getTag();
            if (null == data || !(data instanceof String)) {
                return;
            }

            final String scheme = (String) data;

            // Download in background
            PackDownloadIntentService.startRetrieve(dialog.getContext(), scheme);
        }
    };

    /**
     * Wraps the returned profile in a one-element array for ProfileMerger.merge; nothing is merged
     * while the application context is null.
     */
    final private PageCallback<Profile> profileCallback = new PageCallback<Profile>() {
        @Override
        public void onSuccess(Response<Profile> response) {
            final Context context = ContextUtils.sApplicationContext;
            if (null == context) {
                return;
            }

            final Profile[] profiles = new Profile[1];
            profiles[0] = response.body();
            ProfileMerger.merge(context, profiles);
        }

        @Override
        public void onFailure(Call<Profile> call, Throwable t) {
            super.onFailure(call, t);
        }
    };

    /**
     * Builds a Profile from the summary response's profile field and merges it the same way as
     * profileCallback.
     */
    final PageCallback<ProfileApi.ProfileResponse> profileSummaryCallback =
            new PageCallback<ProfileApi.ProfileResponse>() {
                @Override
                public void onSuccess(Response<ProfileApi.ProfileResponse> response) {
                    final Context context = ContextUtils.sApplicationContext;
                    if (null == context) {
                        return;
                    }

                    final Profile[] profiles = new Profile[1];
                    profiles[0] = Profile.buildFrom(response.body().profile);
                    ProfileMerger.merge(context, profiles);
                }

                @Override
                public void onFailure(Call<ProfileApi.ProfileResponse> call, Throwable t) {
                    super.onFailure(call, t);
                }
            };

    /**
     * Handles a pack download result: it requests a profile refresh for the signed-in user, then
     * offers a dialog to search for the pack's title.
     */
    public final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            // A missing extra reads as 0, so only an explicit -1 result goes on.
            final int resultCode = intent.getIntExtra("PackDownloadIntentServi.Extra.Result", 0);
            if (-1 != resultCode) {
                return;
            }

            // Check data
            final Pack pack = intent.getParcelableExtra("PackDownloadIntentServi.Extra.Pack");
            // A pack without an object id or title is ignored before any request or dialog.
            if (TextUtils.isEmpty(pack.getObjectId()) || TextUtils.isEmpty(pack.getTitle())) {
                return;
            }

            // Send profile update request
            if (null != ContextUtils.sApplicationContext) {
                final String userId = WireApplication.getComponent()
                        .preferences()
                        .get(AccountPreferences.class).getUserId();
                component.apiServices().v2Api.getProfile(userId)
                        .enqueue(profileSummaryCallback);
            }

            // Show a dialog to search pack title
            if (null != currentDialog) {
                // The previous dialog is dismissed even when the activity check below then ends
                // the method.
                currentDialog.dismiss();
                currentDialog = null;
            }

            final ChromeActivity activity = getActivity();
            if (null == activity || activity.isFinishing()) {
                return;
            }

            final int accentColor = ContextCompat.getColor(activity, R.color.base_accent);
            currentDialog = new MaterialDialog.Builder(activity)
                    .title(R.string.search_dialog_title)
                    .content(R.string.search_dialog_description)
                    .positiveText(R.string.search_dialog_btn_positive)
                    .negativeText(R.string.search_dialog_btn_negative)
                    .positiveColor(accentColor)
                    .negativeColor(accentColor)
                    .tag(pack)
                    .onPositive(packSearchDialogListener)
                    .build();
            currentDialog.show();
        }
    };
}
