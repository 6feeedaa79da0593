// Stands in for Chromium's org.chromium.chrome.browser.infobar.InfoBar (host browser).
package org.chromium.chrome.browser.infobar;

/**
 * A bar the browser shows above a page (e.g. "save password?").
 */
public class InfoBar {
}
