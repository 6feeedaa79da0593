/*
 * Dagger factory that, on each get(), asks the router provider for a ClipRouter and passes it
 * through ClipActivityModule.provideNavigator, which returns it unchanged as the screen's
 * navigator.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Binds the screen's navigator to the router the provider builds.
 */
public final class ClipNavigatorFactory implements Factory<ClipContract.ClipNavigator> {
    private final ClipActivityModule module;
    private final Provider<ClipRouter> routerProvider;

    private ClipNavigatorFactory(ClipActivityModule module, Provider<ClipRouter> routerProvider) {
        this.module = module;
        this.routerProvider = routerProvider;
    }

    @Override
    public final ClipContract.ClipNavigator get() {
        // Nothing is cached here; any single-instance reuse comes from whatever wraps this
        // factory.
        return Preconditions.checkNotNull(module.provideNavigator(routerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ClipContract.ClipNavigator> create(ClipActivityModule module, Provider<ClipRouter> routerProvider) {
        return new ClipNavigatorFactory(module, routerProvider);
    }
}
