/*
 * Dagger factory for the tab's ZalsarioInterface. Each get fetches the activity and the
 * ContentStore from their providers and passes them to TabModule.provideZalsarioInterface. That
 * method wraps the application component taken from the activity together with the store.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kr.co.zalsario.wire.components.js_interface.ZalsarioInterface;

import org.chromium.chrome.browser.init.AsyncInitializationActivity;

public final class TabModuleInterfaceFactory implements Factory<ZalsarioInterface> {
    private static final boolean $assertionsOff = true;
    private final Provider<AsyncInitializationActivity> activityProvider;
    private final Provider<ContentStore> callbacksProvider;
    private final TabModule module;

    private TabModuleInterfaceFactory(TabModule tabModule, Provider<AsyncInitializationActivity> provider, Provider<ContentStore> provider2) {
        // $assertionsOff is true, so all three null checks are skipped; a null provider fails only
        // when get is called.
        if (!$assertionsOff && tabModule == null) {
            throw new AssertionError();
        } else if (!$assertionsOff && provider == null) {
            throw new AssertionError();
        } else {
            this.module = tabModule;
            if ($assertionsOff || provider2 != null) {
                this.activityProvider = provider;
                this.callbacksProvider = provider2;
                return;
            }
            throw new AssertionError();
        }
    }

    public static Factory<ZalsarioInterface> create(TabModule tabModule, Provider<AsyncInitializationActivity> provider, Provider<ContentStore> provider2) {
        return new TabModuleInterfaceFactory(tabModule, provider, provider2);
    }

    @Override
    public final ZalsarioInterface get() {
        // Both providers are asked again on every call, so each interface gets a fresh
        // ContentStore from TabModuleCallbacksFactory if that is the provider passed in.
        ZalsarioInterface zalsarioInterface = TabModule.provideZalsarioInterface(this.activityProvider.get(), this.callbacksProvider.get());
        // The provider method always returns a new object, so this check cannot fail.
        Preconditions.checkNotNull(zalsarioInterface, "Cannot return null from a non-@Nullable @Provides method");
        return zalsarioInterface;
    }
}
