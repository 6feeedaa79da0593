// Stands in for Chromium's org.chromium.chrome.browser.search_engines.TemplateUrlService (host browser).
package org.chromium.chrome.browser.search_engines;

import android.net.Uri;
import android.text.TextUtils;

import org.chromium.base.ContextUtils;
import org.chromium.base.ObserverList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;

/**
 * The browser's search engines and the default one. The stand-in knows a fixed list.
 */
public class TemplateUrlService {

    /**
     * Told when the service has loaded its engines.
     */
    public interface LoadListener {
        void onTemplateUrlServiceLoaded();
    }

    /**
     * Told when the engines or the default change.
     */
    public interface TemplateUrlServiceObserver {
        void onTemplateURLServiceChanged();
    }

    /**
     * A search engine (an app list item of view type 4).
     */
    public static class TemplateUrl implements Item {
        public final int mIndex;
        public final String mShortName;
        public final String mKeyword;
        public final int mTemplateUrlType;
        final String mUrlTemplate;

        TemplateUrl(int index, String shortName, String keyword, int templateUrlType,
                String urlTemplate) {
            mIndex = index;
            mShortName = shortName;
            mKeyword = keyword;
            mTemplateUrlType = templateUrlType;
            mUrlTemplate = urlTemplate;
        }

        @Override
        public long getId() {
            return mIndex;
        }

        @Override
        public int getViewType() {
            return 4;
        }
    }

    /** Template type of the engines the browser ships with. */
    private static final int TYPE_PREPOPULATED = 0;

    private static TemplateUrlService sService;
    /** The application the service belongs to; one per process (a test's application is new). */
    private static Object sServiceApplication;

    private final List<TemplateUrl> mSearchEngines = new ArrayList<>();
    private final ObserverList<LoadListener> mLoadListeners = new ObserverList<>();
    private final ObserverList<TemplateUrlServiceObserver> mObservers = new ObserverList<>();
    private boolean mLoaded;
    /**
     * Starts at 0, so the first engine in the list is the default until setSearchEngine picks
     * another. In Chromium, the default comes from the native side.
     */
    private int mDefaultSearchEngineIndex;

    private TemplateUrlService() {
        mSearchEngines.add(new TemplateUrl(0, "Google", "google.com", TYPE_PREPOPULATED,
                "https://www.google.com/search?q={searchTerms}"));
        mSearchEngines.add(new TemplateUrl(1, "\ub124\uc774\ubc84", "naver.com", TYPE_PREPOPULATED,
                "https://search.naver.com/search.naver?query={searchTerms}"));
        mSearchEngines.add(new TemplateUrl(2, "Daum", "daum.net", TYPE_PREPOPULATED,
                "https://search.daum.net/search?q={searchTerms}"));
        mSearchEngines.add(new TemplateUrl(3, "Bing", "bing.com", TYPE_PREPOPULATED,
                "https://www.bing.com/search?q={searchTerms}"));
        mSearchEngines.add(new TemplateUrl(4, "Yahoo!", "yahoo.com", TYPE_PREPOPULATED,
                "https://search.yahoo.com/search?p={searchTerms}"));
    }

    public static synchronized TemplateUrlService getInstance() {
        if (sService == null || sServiceApplication != ContextUtils.sApplicationContext) {
            sService = new TemplateUrlService();
            sServiceApplication = ContextUtils.sApplicationContext;
        }
        return sService;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * Loads the engines and tells the load listeners.
     */
    public void load() {
        // Load listeners hear of the load at once, on the calling thread, during this call; in
        // Chromium, load() starts loading on the native side, and listeners are told later when it
        // finishes.
        mLoaded = true;
        for (LoadListener listener : mLoadListeners) {
            listener.onTemplateUrlServiceLoaded();
        }
    }

    public void registerLoadListener(LoadListener listener) {
        mLoadListeners.addObserver(listener);
    }

    public void unregisterLoadListener(LoadListener listener) {
        mLoadListeners.removeObserver(listener);
    }

    public void addObserver(TemplateUrlServiceObserver observer) {
        mObservers.addObserver(observer);
    }

    public void removeObserver(TemplateUrlServiceObserver observer) {
        mObservers.removeObserver(observer);
    }

    public List<TemplateUrl> getSearchEngines() {
        return Collections.unmodifiableList(mSearchEngines);
    }

    public int getDefaultSearchEngineIndex() {
        return mDefaultSearchEngineIndex;
    }

    /**
     * Makes the engine with the keyword the default.
     */
    public void setSearchEngine(String keyword) {
        for (TemplateUrl url : mSearchEngines) {
            if (TextUtils.equals(url.mKeyword, keyword)) {
                if (mDefaultSearchEngineIndex != url.mIndex) {
                    mDefaultSearchEngineIndex = url.mIndex;
                    for (TemplateUrlServiceObserver observer : mObservers) {
                        observer.onTemplateURLServiceChanged();
                    }
                }
                return;
            }
        }
    }

    /**
     * @return the default engine's search URL for the query
     */
    public String getUrlForSearchQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        return mSearchEngines.get(mDefaultSearchEngineIndex).mUrlTemplate
                .replace("{searchTerms}", Uri.encode(query));
    }
}
