// Stands in for Chromium's org.chromium.chrome.browser.locale.LocaleManager (host browser).
package org.chromium.chrome.browser.locale;

import org.chromium.base.ContextUtils;

/**
 * Locale-specific browser behaviour, such as switching the search engine with the country.
 */
public class LocaleManager {

    private static LocaleManager sInstance;
    /** The application the manager belongs to; one per process (a test's application is new). */
    private static Object sInstanceApplication;

    public static synchronized LocaleManager getInstance() {
        if (sInstance == null || sInstanceApplication != ContextUtils.sApplicationContext) {
            sInstance = new LocaleManager();
            sInstanceApplication = ContextUtils.sApplicationContext;
        }
        return sInstance;
    }

    /**
     * Sets whether the search engine follows the country (off after a manual choice). The
     * stand-in never switches it, so the setting is not kept.
     */
    public void setSearchEngineAutoSwitch(boolean isEnabled) {
    }
}
