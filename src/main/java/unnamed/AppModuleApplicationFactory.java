/*
 * Dagger factory that returns the WireApplication held by an AppModule.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kr.co.zalsario.wire.WireApplication;

public final class AppModuleApplicationFactory implements Factory<WireApplication> {
    private static final boolean $assertionsOff = true;
    private final AppModule module;

    private AppModuleApplicationFactory(AppModule appModule) {
        // $assertionsOff is true, so the null check is skipped and the module is stored as given.
        if ($assertionsOff || appModule != null) {
            this.module = appModule;
            return;
        }
        throw new AssertionError();
    }

    public static Factory<WireApplication> create(AppModule appModule) {
        return new AppModuleApplicationFactory(appModule);
    }

    @Override
    public final WireApplication get() {
        WireApplication wireApplication = this.module.application;
        // If the module holds a null application, get throws a NullPointerException with this
        // message rather than returning null.
        Preconditions.checkNotNull(wireApplication, "Cannot return null from a non-@Nullable @Provides method");
        return wireApplication;
    }
}
