// Stands in for the Chromium fork's org.chromium.chrome.browser.tab.Tab (host browser).
package org.chromium.chrome.browser.tab;

import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import javax.inject.Inject;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.infobar.InfoBarContainer;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.base.WindowAndroid;

import unnamed.TabComponent;
import unnamed.TabPageController;

/**
 * A browser tab. The stand-in has no renderer: it holds the URL it loads and the title and HTML a
 * run or test gives it (see {@link #setContent}); its WebContents answers from them. The page area
 * shows the page's text, or the browser's own page (the new tab page) for its URLs.
 */
public class Tab {

    public static final int INVALID_TAB_ID = -1;

    private final int mId;
    private final ChromeActivity mActivity;
    private final ContentViewCore mContentViewCore;
    private final WebContents mWebContents;
    private final TextView mPageView;
    private int mProgress;

    /** The window the tab is shown in. */
    public WindowAndroid mWindowAndroid;

    public final ObserverList<TabObserver> mObservers = new ObserverList<>();

    /** The app's page state of this tab (injected by the tab's component). */
    @Inject
    public TabPageController mTabHolder;

    /** The app's object graph of this tab. */
    public TabComponent mTabComponent;

    public InfoBarContainer mInfoBarContainer = new InfoBarContainer();

    public boolean mIsClosing;

    public boolean mIsShowingErrorPage;

    /** The browser's own (non-web) page shown instead of web contents, or null. */
    public View mNativePage;

    public Tab(int id, ChromeActivity activity, WindowAndroid windowAndroid) {
        mId = id;
        mActivity = activity;
        mWindowAndroid = windowAndroid;
        mContentViewCore = new ContentViewCore(activity);
        mWebContents = new WebContents(mContentViewCore.getContainerView());
        mPageView = new TextView(activity);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        mPageView.setPadding(padding, padding, padding, padding);
        mPageView.setTextColor(0xff202124);
    }

    public int getId() {
        return mId;
    }

    public ChromeActivity getActivity() {
        return mActivity;
    }

    public WebContents getWebContents() {
        return mWebContents;
    }

    public ContentViewCore getContentViewCore() {
        return mContentViewCore;
    }

    public String getUrl() {
        return mWebContents.getUrl();
    }

    public String getTitle() {
        return mWebContents.getTitle();
    }

    /**
     * Loads the URL: a new history entry, fully loaded at once.
     */
    public void loadUrl(LoadUrlParams params) {
        mWebContents.loadUrl(params.getUrl());
        mProgress = 100;
        mNativePage = mActivity.createNativePage(this, params.getUrl());
        showPage();
        mActivity.onTabUpdated(this);
    }

    public boolean canGoBack() {
        return mWebContents.getNavigationController().canGoBack();
    }

    /**
     * Goes back to the previous page of the tab's history.
     */
    public void goBack() {
        mWebContents.goBack();
        mNativePage = mActivity.createNativePage(this, getUrl());
        showPage();
        mActivity.onTabUpdated(this);
    }

    /**
     * Sets the title and HTML of the loaded page: the page has finished loading.
     */
    public void setContent(String title, String html) {
        mWebContents.setContent(title, html);
        showPage();
        mActivity.onPageLoadFinished(this);
        mActivity.onTabUpdated(this);
    }

    /**
     * Puts the native page, or the web page's text, into the page area.
     */
    private void showPage() {
        ViewGroup container = mContentViewCore.getContainerView();
        container.removeAllViews();
        if (mNativePage != null) {
            container.addView(mNativePage, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
        String html = mWebContents.getPageHtml();
        mPageView.setText(html == null ? "" : Html.fromHtml(html.replaceAll("(?is)<head.*</head>", "")));
        container.addView(mPageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Brings the tab to the front; the stand-in's activity holds one tab, always in front.
     */
    public void show(TabModel.TabSelectionType type) {
    }

    public boolean isNativePage() {
        return mNativePage != null;
    }

    public boolean isShowingSadTab() {
        return false;
    }

    public boolean isFrozen() {
        return false;
    }

    /**
     * @return the load progress, 0 to 100
     */
    public int getProgress() {
        return mProgress;
    }
}
