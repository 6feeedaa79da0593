/*
 * Dagger factory for the tab's TabPageController. Each get pulls the Tab and the ZalsarioInterface
 * from their providers and passes them to TabModule.provideTabComponent, which builds a new
 * controller.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kr.co.zalsario.wire.components.js_interface.ZalsarioInterface;

import org.chromium.chrome.browser.tab.Tab;

public final class TabModuleComponentFactory implements Factory<TabPageController> {
    private static final boolean $assertionsOff = true;
    private final Provider<ZalsarioInterface> interfaceProvider;
    private final TabModule module;
    private final Provider<Tab> tabProvider;

    private TabModuleComponentFactory(TabModule tabModule, Provider<Tab> provider, Provider<ZalsarioInterface> provider2) {
        // $assertionsOff is true, so all three null checks are skipped; a null provider fails only
        // when get runs.
        if (!$assertionsOff && tabModule == null) {
            throw new AssertionError();
        } else if (!$assertionsOff && provider == null) {
            throw new AssertionError();
        } else {
            this.module = tabModule;
            if ($assertionsOff || provider2 != null) {
                this.tabProvider = provider;
                this.interfaceProvider = provider2;
                return;
            }
            throw new AssertionError();
        }
    }

    public static Factory<TabPageController> create(TabModule tabModule, Provider<Tab> provider, Provider<ZalsarioInterface> provider2) {
        return new TabModuleComponentFactory(tabModule, provider, provider2);
    }

    @Override
    public final TabPageController get() {
        // The tab is read before the interface, matching the parameter order of the provider
        // method.
        TabPageController tabComponent = TabModule.provideTabComponent(this.tabProvider.get(), this.interfaceProvider.get());
        // The provider method always returns a new object, so this check cannot fail.
        Preconditions.checkNotNull(tabComponent, "Cannot return null from a non-@Nullable @Provides method");
        return tabComponent;
    }
}
