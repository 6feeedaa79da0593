// Stands in for the Dagger members injector generated for the Chromium fork's
// AsyncInitializationActivity (host browser).
package org.chromium.chrome.browser.init;

import dagger.MembersInjector;

import javax.inject.Provider;

import unnamed.BottomBarController;

public final class AsyncInitializationActivity_MembersInjector
        implements MembersInjector<AsyncInitializationActivity> {
    private final Provider<BottomBarController> mBottomBarControllerProvider;

    public AsyncInitializationActivity_MembersInjector(
            Provider<BottomBarController> mBottomBarControllerProvider) {
        this.mBottomBarControllerProvider = mBottomBarControllerProvider;
    }

    public static MembersInjector<AsyncInitializationActivity> create(
            Provider<BottomBarController> mBottomBarControllerProvider) {
        return new AsyncInitializationActivity_MembersInjector(mBottomBarControllerProvider);
    }

    @Override
    public void injectMembers(AsyncInitializationActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mBottomBarController = mBottomBarControllerProvider.get();
    }
}
