// Stands in for the Chromium fork's org.chromium.content_public.browser.WebContents (host browser).
package org.chromium.content_public.browser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page shown in a tab. The stand-in has no renderer: it holds the URL, title and HTML it is
 * given and answers from them; scripts it is asked to run are recorded, not run. Answers arrive
 * on the UI thread, after the call returns, as the browser's would.
 */
public class WebContents {

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final NavigationController mNavigationController = new NavigationController();
    private final List<String> mEvaluatedScripts = new ArrayList<>();
    private final View mView;
    private String mUrl;
    private String mTitle;
    private String mHtml;
    private HTMLExtractCallback mHtmlExtractCallback;

    /**
     * @param view the view the page is shown in (captured by getContentBitmapAsync)
     */
    public WebContents(View view) {
        mView = view;
    }

    /**
     * Navigates to the URL: a new history entry, the URL as title and no HTML yet.
     */
    public void loadUrl(String url) {
        mUrl = url;
        mTitle = url;
        mHtml = null;
        mNavigationController.addEntry(url);
    }

    /**
     * Goes to the page before the current one (when there is one): its URL as title, no HTML.
     */
    public void goBack() {
        if (!mNavigationController.canGoBack()) {
            return;
        }
        mUrl = mNavigationController.goBack();
        mTitle = mUrl;
        mHtml = null;
    }

    /**
     * Sets what the current page shows.
     */
    public void setContent(String title, String html) {
        mTitle = title;
        mHtml = html;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public NavigationController getNavigationController() {
        return mNavigationController;
    }

    /**
     * @return whether a page is loaded
     */
    public boolean isReady() {
        return mUrl != null;
    }

    /**
     * Records the script; the callback, if any, gets "null".
     */
    public void evaluateDongpoJavaScript(String script, final JavaScriptCallback callback) {
        mEvaluatedScripts.add(script);
        if (callback != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.handleJavaScriptResult("null");
                }
            });
        }
    }

    /**
     * @return the scripts asked to run, oldest first
     */
    public List<String> getEvaluatedScripts() {
        return Collections.unmodifiableList(mEvaluatedScripts);
    }

    public void setHTMLDataExtractCallback(HTMLExtractCallback callback) {
        mHtmlExtractCallback = callback;
    }

    /**
     * Hands the page's HTML to the callback set with setHTMLDataExtractCallback.
     */
    public void requestHTMLDataExtract() {
        final String html = getPageHtml();
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mHtmlExtractCallback != null) {
                    mHtmlExtractCallback.onHTMLDataExtracted$16da05f7(html);
                }
            }
        });
    }

    /**
     * Captures the page's view; width and height 0 take the view's size. Null when the view has
     * no size.
     */
    public void getContentBitmapAsync(final int width, final int height,
            final ContentBitmapCallback callback) {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (mView != null && mView.getWidth() > 0 && mView.getHeight() > 0) {
                    Bitmap full = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    mView.draw(new Canvas(full));
                    bitmap = width > 0 && height > 0
                            ? Bitmap.createScaledBitmap(full, width, height, true) : full;
                }
                callback.onFinishGetBitmap$1fdcde36(bitmap);
            }
        });
    }

    /**
     * Fetches a page: the current page answers 200 with the HTML the tab holds; any other URL is
     * fetched over HTTP on a worker thread. The callback gets the status, MIME type and text of
     * the answer (no text unless 2xx), or -1 when no answer came.
     */
    public void requestPageFetch(final String url, final PageFetchCallback callback) {
        if (mUrl != null && TextUtils.equals(url, mUrl)) {
            final String html = getPageHtml();
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinishFetchPage$37c12674(200, "text/html", html);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String mimeType = null;
                String html = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        status = connection.getResponseCode();
                        String type = connection.getContentType();
                        mimeType = type == null ? null : type.split(";")[0].trim();
                        if (status >= 200 && status < 300) {
                            Matcher charset = Pattern.compile("charset=\"?([^\";]+)").matcher(type == null ? "" : type);
                            try (InputStream in = connection.getInputStream()) {
                                html = new String(in.readAllBytes(), charset.find() ? charset.group(1) : "UTF-8");
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | ClassCastException e) {
                    status = -1;
                    mimeType = null;
                }
                final int fetchedStatus = status;
                final String fetchedType = mimeType;
                final String fetchedHtml = html;
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinishFetchPage$37c12674(fetchedStatus, fetchedType, fetchedHtml);
                    }
                });
            }
        }, "page-fetch").start();
    }

    /**
     * @return the HTML given, or a document holding just the title
     */
    public String getPageHtml() {
        if (mHtml != null || mUrl == null) {
            return mHtml;
        }
        return "<html><head><title>" + Html.escapeHtml(mTitle == null ? "" : mTitle)
                + "</title></head><body></body></html>";
    }
}
