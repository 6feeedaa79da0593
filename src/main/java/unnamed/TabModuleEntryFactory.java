/*
 * Dagger factory for the tab's current navigation entry, read fresh from the web contents on each
 * get. It gives null when the tab has no web contents, and TabModule.provideMeta then turns that
 * into a null meta.
 */
package unnamed;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

import org.chromium.content_public.browser.NavigationEntry;

public final class TabModuleEntryFactory implements Factory<NavigationEntry> {
    private static final boolean $assertionsOff = true;
    private final TabModule module;

    private TabModuleEntryFactory(TabModule tabModule) {
        if ($assertionsOff || tabModule != null) {
            this.module = tabModule;
            return;
        }
        throw new AssertionError();
    }

    public static Factory<NavigationEntry> create(TabModule tabModule) {
        return new TabModuleEntryFactory(tabModule);
    }

    @Override
    @Nullable
    public final NavigationEntry get() {
        TabModule module = this.module;
        if (module.tab.getWebContents() == null) {
            return null;
        }
        // The entry is looked up at the controller's current index, the same index TabJsCallbacks
        // uses when it stores meta.
        int currentIndex = module.tab.getWebContents().getNavigationController().getCurrentEntryIndex();
        NavigationEntry navigationEntry = module.tab.getWebContents().getNavigationController().getEntryAtIndex(currentIndex);
        return navigationEntry;
    }
}
