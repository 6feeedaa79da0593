/*
 * Dagger factory that builds the tab's ContentStore as a TabJsCallbacks over the held TabModule.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabModuleCallbacksFactory implements Factory<ContentStore> {
    private static final boolean $assertionsOff = true;
    private final TabModule module;

    private TabModuleCallbacksFactory(TabModule tabModule) {
        // $assertionsOff is true, so a null module is stored here and fails only when the
        // callbacks use it.
        if ($assertionsOff || tabModule != null) {
            this.module = tabModule;
            return;
        }
        throw new AssertionError();
    }

    public static Factory<ContentStore> create(TabModule tabModule) {
        return new TabModuleCallbacksFactory(tabModule);
    }

    @Override
    public final ContentStore get() {
        // A new TabJsCallbacks is made on every get. It has no state apart from the module, so
        // every copy acts on the same tab.
        ContentStore contentStore = new TabJsCallbacks(this.module);
        Preconditions.checkNotNull(contentStore, "Cannot return null from a non-@Nullable @Provides method");
        return contentStore;
    }
}
