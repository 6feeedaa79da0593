/*
 * Nests a presenter marker interface and a tab host interface that exposes the fullscreen manager,
 * the window, the current content view and whether a tab bottom bar is present.
 */
package unnamed;

import org.chromium.chrome.browser.fullscreen.ChromeFullscreenManager;
import org.chromium.content.browser.ContentViewCore;
import org.chromium.ui.base.WindowAndroid;

public interface ChromeTabDelegate {
    public interface TabPresenter extends PresenterBase {}

    public interface TabHost extends TabDelegateBase {
        public ChromeFullscreenManager getFullscreenManager();
        public boolean hasTabBottomBar();

        public WindowAndroid getWindowAndroid();
        public ContentViewCore getCurrentContentViewCore();



    }
}
