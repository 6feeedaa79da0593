/*
 * Exposes FreNavigatorImpl as the FreContract.FreNavigator binding by passing the provider's
 * instance through FreModule.provideNavigator.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FreNavigatorBindingFactory implements Factory<FreContract.FreNavigator> {
  @Override
  public FreContract.FreNavigator get() {    
    // Each call asks navigatorProvider for an instance. The component wraps this factory in
    // DoubleCheck, so the first navigator seen here is reused, while field injection gets its own
    // instances.
    return Preconditions.checkNotNull(FreModule.provideNavigator(navigatorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  private FreNavigatorBindingFactory(FreModule freModule, Provider<FreNavigatorImpl> navigatorProvider) {  
    assert freModule != null;
    this.freModule = freModule;  
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static Factory<FreContract.FreNavigator> create(FreModule freModule, Provider<FreNavigatorImpl> navigatorProvider) {  
    return new FreNavigatorBindingFactory(freModule, navigatorProvider);
  }

  private final FreModule freModule;
  private final Provider<FreNavigatorImpl> navigatorProvider;
}
