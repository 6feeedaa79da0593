/*
 * Dagger factory that returns the ClipActivity held by ClipActivityModule each time get() is
 * called; create() is the only way to build one.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kr.co.zalsario.wire.ui.clip.ClipActivity;

/**
 * Hands out the module's activity.
 */
public final class ClipActivityFactory implements Factory<ClipActivity> {
    private final ClipActivityModule module;

    private ClipActivityFactory(ClipActivityModule module) {
        this.module = module;
    }

    @Override
    public final ClipActivity get() {
        // A null activity from the module raises NullPointerException here with the given message.
        return Preconditions.checkNotNull(module.provideActivity(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ClipActivity> create(ClipActivityModule module) {
        return new ClipActivityFactory(module);
    }
}
