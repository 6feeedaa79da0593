/*
 * Dagger factory for the current entry's Meta. It hands the entry from its provider to
 * TabModule.provideMeta, and null passes through when there is no entry or the entry has no meta.
 */
package unnamed;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.zalsario.wire.model.Meta;

import org.chromium.content_public.browser.NavigationEntry;

public final class TabModuleMetaFactory implements Factory<Meta> {
    private static final boolean $assertionsOff = true;
    private final Provider<NavigationEntry> entryProvider;
    private final TabModule module;

    private TabModuleMetaFactory(TabModule tabModule, Provider<NavigationEntry> provider) {
        if (!$assertionsOff && tabModule == null) {
            throw new AssertionError();
        } else if (!$assertionsOff && provider == null) {
            throw new AssertionError();
        } else {
            this.module = tabModule;
            this.entryProvider = provider;
        }
    }

    public static Factory<Meta> create(TabModule tabModule, Provider<NavigationEntry> provider) {
        return new TabModuleMetaFactory(tabModule, provider);
    }

    @Override
    @Nullable
    public final Meta get() {
        // There is no null check here, in line with the @Nullable binding. Each call reads the
        // entry again, so the result follows navigation.
        return TabModule.provideMeta(this.entryProvider.get());
    }
}
