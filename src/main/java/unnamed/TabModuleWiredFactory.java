/*
 * Dagger factory that reports the tab's current wired flag from TabModule.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TabModuleWiredFactory implements Factory<Boolean> {
    private static final boolean $assertionsOff = true;
    private final TabModule module;

    private TabModuleWiredFactory(TabModule tabModule) {
        if ($assertionsOff || tabModule != null) {
            this.module = tabModule;
            return;
        }
        throw new AssertionError();
    }

    public static Factory<Boolean> create(TabModule tabModule) {
        return new TabModuleWiredFactory(tabModule);
    }

    @Override
    public final Boolean get() {
        // Reads the field at call time, so it shows the latest setWired value even before the
        // activity has been told. The boxed value is never null, so the check always passes.
        Boolean value = Boolean.valueOf(this.module.wired);
        Preconditions.checkNotNull(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }
}
