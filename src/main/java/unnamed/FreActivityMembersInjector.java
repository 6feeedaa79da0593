/*
 * Fills a FreActivity's pagerController and pagePresenter fields from two providers given at
 * creation.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

import kr.co.zalsario.wire.ui.fre.FreActivity;

public final class FreActivityMembersInjector implements MembersInjector<FreActivity> {
  @Override
  public void injectMembers(FreActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() on both providers. With the component's uncached navigator
    // provider, every call assigns a new FreNavigatorImpl.
    instance.pagerController = navigatorProvider.get();
    instance.pagePresenter = profileProvider.get();
  }

  private FreActivityMembersInjector(
      Provider<FreNavigatorImpl> navigatorProvider,
      Provider<FrePresenter> profileProvider) {  
    // These asserts run only when assertions are enabled. Otherwise a null provider surfaces as a
    // NullPointerException in injectMembers.
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;  
    assert profileProvider != null;
    this.profileProvider = profileProvider;
  }

  public static MembersInjector<FreActivity> create(
      Provider<FreNavigatorImpl> navigatorProvider,
      Provider<FrePresenter> profileProvider) {  
    return new FreActivityMembersInjector(navigatorProvider, profileProvider);
  }

  private final Provider<FreNavigatorImpl> navigatorProvider;
  private final Provider<FrePresenter> profileProvider;
}
