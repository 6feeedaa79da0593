/*
 * Dagger factory that returns the Tab held by the TabModule.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.chromium.chrome.browser.tab.Tab;

public final class TabModuleTabFactory implements Factory<Tab> {
    private static final boolean $assertionsOff = true;
    private final TabModule module;

    private TabModuleTabFactory(TabModule tabModule) {
        // $assertionsOff is true, so a null module is accepted here and fails only on get.
        if ($assertionsOff || tabModule != null) {
            this.module = tabModule;
            return;
        }
        throw new AssertionError();
    }

    public static Factory<Tab> create(TabModule tabModule) {
        return new TabModuleTabFactory(tabModule);
    }

    @Override
    public final Tab get() {
        // If the module was built with a null tab, this throws a NullPointerException with this
        // message. The field is final, so every call returns the same tab.
        Preconditions.checkNotNull(this.module.tab, "Cannot return null from a non-@Nullable @Provides method");
        return this.module.tab;
    }
}
