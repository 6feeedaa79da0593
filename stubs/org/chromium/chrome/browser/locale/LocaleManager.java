// Stands in for Chromium's org.chromium.chrome.browser.locale.LocaleManager (host browser).
package org.chromium.chrome.browser.locale;

/**
 * Locale-specific browser behaviour, such as switching the search engine with the country.
 */
public class LocaleManager {

    private static LocaleManager sInstance;

    private boolean mSearchEngineAutoSwitch = true;

    public static synchronized LocaleManager getInstance() {
        if (sInstance == null) {
            sInstance = new LocaleManager();
        }
        return sInstance;
    }

    /**
     * Sets whether the search engine follows the country (off after a manual choice).
     */
    public void setSearchEngineAutoSwitch(boolean isEnabled) {
        mSearchEngineAutoSwitch = isEnabled;
    }
}
