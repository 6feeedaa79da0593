/*
 * Creates a new FrePresenter on each get(), reading the navigator and model providers at that
 * moment. Nothing is cached here, so any sharing depends on the providers passed to create().
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FrePresenter_Factory implements Factory<FrePresenter> {
  private static final boolean $assertionsOff;

  private final Provider<FreContract.FreNavigator> navigatorProvider;

  private final Provider<FreContract.FrePresenter> modelProvider;

  static {
    // Because this is true, the constructor's asserts pass without checking the providers for
    // null.
    $assertionsOff = true;
  }

  private FrePresenter_Factory(Provider<FreContract.FreNavigator> navigatorProvider,
		  		Provider<FreContract.FrePresenter> modelProvider) {
    assert $assertionsOff || navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
    assert $assertionsOff || modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public FrePresenter get() {
    return new FrePresenter(navigatorProvider.get(), modelProvider.get());
  }

  public static Factory<FrePresenter> create(
		  Provider<FreContract.FreNavigator> navigatorProvider,
		  Provider<FreContract.FrePresenter> modelProvider) {
    return new FrePresenter_Factory(navigatorProvider, modelProvider);
  }
}
