/*
 * Dagger factory for the isAuthenticated flag. Each get pulls the current PreferenceProvider and
 * runs AppModule.provideIsAuthenticated again, so nothing is cached and the result follows sign-in
 * changes.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModuleAuthFactory implements Factory<Boolean> {
    private static final boolean $assertionsOff = true;
    private final AppModule module;
    private final Provider<PreferenceProvider> preferencesProvider;

    private AppModuleAuthFactory(AppModule appModule, Provider<PreferenceProvider> provider) {
        // Both checks are skipped because $assertionsOff is true, so null arguments are stored and
        // fail only when get runs.
        if (!$assertionsOff && appModule == null) {
            throw new AssertionError();
        } else if (!$assertionsOff && provider == null) {
            throw new AssertionError();
        } else {
            this.module = appModule;
            this.preferencesProvider = provider;
        }
    }

    public static Factory<Boolean> create(AppModule appModule, Provider<PreferenceProvider> provider) {
        return new AppModuleAuthFactory(appModule, provider);
    }

    @Override
    public final Boolean get() {
        // The static provider is called with a fresh preferences instance. The boxed value is
        // never null, so the check that follows always passes.
        Boolean value = Boolean.valueOf(AppModule.provideIsAuthenticated(this.preferencesProvider.get()));
        Preconditions.checkNotNull(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }
}
