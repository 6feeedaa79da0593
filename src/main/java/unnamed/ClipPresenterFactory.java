/*
 * Dagger factory for the clip screen's model: every get() returns ClipActivityModule's mediator
 * through provideClipPresenter.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the screen's model (the module's mediator), the same object on every get().
 */
public final class ClipPresenterFactory implements Factory<ClipContract.ClipPresenter> {
    private final ClipActivityModule module;

    private ClipPresenterFactory(ClipActivityModule module) {
        this.module = module;
    }

    @Override
    public final ClipContract.ClipPresenter get() {
        // The module's constructor always assigns the mediator a non-null fragment, so this check
        // does not fire in practice.
        return Preconditions.checkNotNull(module.provideClipPresenter(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ClipContract.ClipPresenter> create(ClipActivityModule module) {
        return new ClipPresenterFactory(module);
    }
}
