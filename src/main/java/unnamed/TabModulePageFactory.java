/*
 * Dagger factory for the tab's current Page. It gets the TabPageController from its provider and
 * returns that controller's currentPage field, which may be null.
 */
package unnamed;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.zalsario.wire.model.Page;

public final class TabModulePageFactory implements Factory<Page> {
    private static final boolean $assertionsOff = true;
    private final Provider<TabPageController> componentProvider;
    private final TabModule module;

    private TabModulePageFactory(TabModule tabModule, Provider<TabPageController> provider) {
        if (!$assertionsOff && tabModule == null) {
            throw new AssertionError();
        } else if (!$assertionsOff && provider == null) {
            throw new AssertionError();
        } else {
            this.module = tabModule;
            this.componentProvider = provider;
        }
    }

    public static Factory<Page> create(TabModule tabModule, Provider<TabPageController> provider) {
        return new TabModulePageFactory(tabModule, provider);
    }

    @Override
    @Nullable
    public final Page get() {
        // The page is read at call time, so it reflects whatever the controller holds when this
        // runs.
        return TabModule.providePage(this.componentProvider.get());
    }
}
