/*
 * Dagger factory whose get clears the tab's wired state as a side effect and then returns true.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabModuleResetFactory implements Factory<Boolean> {
    private static final boolean $assertionsOff = true;
    private final TabModule module;

    private TabModuleResetFactory(TabModule tabModule) {
        if ($assertionsOff || tabModule != null) {
            this.module = tabModule;
            return;
        }
        throw new AssertionError();
    }

    public static Factory<Boolean> create(TabModule tabModule) {
        return new TabModuleResetFactory(tabModule);
    }

    @Override
    public final Boolean get() {
        // setWired(false) does nothing if the tab is already unwired; otherwise the activity is
        // told on the UI thread. The result is true either way.
        this.module.setWired(false);
        Preconditions.checkNotNull(Boolean.valueOf(true), "Cannot return null from a non-@Nullable @Provides method");
        return Boolean.valueOf(true);
    }
}
