// Stands in for the Dagger members injector generated for the Chromium fork's Tab (host browser).
package org.chromium.chrome.browser.tab;

import dagger.MembersInjector;

import javax.inject.Provider;

import unnamed.TabPageController;

public final class Tab_MembersInjector implements MembersInjector<Tab> {
    private final Provider<TabPageController> mTabHolderProvider;

    public Tab_MembersInjector(Provider<TabPageController> mTabHolderProvider) {
        this.mTabHolderProvider = mTabHolderProvider;
    }

    public static MembersInjector<Tab> create(Provider<TabPageController> mTabHolderProvider) {
        return new Tab_MembersInjector(mTabHolderProvider);
    }

    @Override
    public void injectMembers(Tab instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mTabHolder = mTabHolderProvider.get();
    }
}
