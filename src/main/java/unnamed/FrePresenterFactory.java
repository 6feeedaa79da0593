/*
 * Supplies the module's FreMediator as the FreContract.FrePresenter. It reads a field set in the
 * module constructor, so every call returns the same object.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FrePresenterFactory implements Factory<FreContract.FrePresenter> {
  @Override
  public FreContract.FrePresenter get() {    
    return Preconditions.checkNotNull(freModule.mediator, "Cannot return null from a non-@Nullable @Provides method");
  }

  private FrePresenterFactory(FreModule freModule) {  
    assert freModule != null;
    this.freModule = freModule;
  }

  public static Factory<FreContract.FrePresenter> create(FreModule freModule) {  
    return new FrePresenterFactory(freModule);
  }

  private final FreModule freModule;
}
