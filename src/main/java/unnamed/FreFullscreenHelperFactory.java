/*
 * Supplies a FullscreenHelper built around the activity from activityProvider. The component
 * caches the result with DoubleCheck, so one helper exists per component.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kr.co.zalsario.wire.ui.fre.FreActivity;

/**
 * Builds a FullscreenHelper from activityProvider. freModule is stored only for the assert, since
 * provideFullscreenHelper is static.
 */
public final class FreFullscreenHelperFactory implements Factory<FullscreenHelper> {
  @Override
  public FullscreenHelper get() {    
    // provideFullscreenHelper always returns a new object, so the checkNotNull guard cannot fire
    // here. The activity provider is read on each call to get().
    return Preconditions.checkNotNull(FreModule.provideFullscreenHelper(activityProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  private FreFullscreenHelperFactory(FreModule freModule, Provider<FreActivity> activityProvider) {  
    assert freModule != null;
    this.freModule = freModule;  
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  public static Factory<FullscreenHelper> create(FreModule freModule, Provider<FreActivity> activityProvider) {  
    return new FreFullscreenHelperFactory(freModule, activityProvider);
  }

  private final FreModule freModule;
  private final Provider<FreActivity> activityProvider;
}
