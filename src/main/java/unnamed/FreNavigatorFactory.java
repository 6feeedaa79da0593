/*
 * Builds a FreNavigatorImpl from the current activity and presenter providers.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.zalsario.wire.ui.fre.FreActivity;

public final class FreNavigatorFactory implements Factory<FreNavigatorImpl> {
  @Override
  public FreNavigatorImpl get() {    
    // There is no caching here: every call creates a new navigator. Both providers are read at
    // that moment, so all of these navigators share the component's DoubleCheck-wrapped activity
    // and presenter.
    return new FreNavigatorImpl(activityProvider.get(), presenterProvider.get());
  }

  private FreNavigatorFactory(Provider<FreActivity> activityProvider, Provider<FreContract.FrePresenter> presenterProvider) {  
    assert activityProvider != null;
    this.activityProvider = activityProvider;  
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static Factory<FreNavigatorImpl> create(Provider<FreActivity> activityProvider, Provider<FreContract.FrePresenter> presenterProvider) {  
    return new FreNavigatorFactory(activityProvider, presenterProvider);
  }

  private final Provider<FreActivity> activityProvider;
  private final Provider<FreContract.FrePresenter> presenterProvider;
}
