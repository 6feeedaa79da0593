package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new FrePresenter on every get(), asking both providers again each time. Nothing is
 * cached here.
 */
public final class FrePresenter_Factory implements Factory<FrePresenter> {
  private static final boolean $assertionsOff;

  private final Provider<FreContract.FreNavigator> menuPresenterProvider;

  private final Provider<FreContract.FrePresenter> modelProvider;

  static {
    $assertionsOff = true;
  }

  private FrePresenter_Factory(Provider<FreContract.FreNavigator> menuPresenterProvider,
		  		Provider<FreContract.FrePresenter> modelProvider) {
    // $assertionsOff is set to true, so these asserts always pass and a null provider is stored as
    // given.
    assert $assertionsOff || menuPresenterProvider != null;
    this.menuPresenterProvider = menuPresenterProvider;
    assert $assertionsOff || modelProvider != null;
    this.modelProvider = modelProvider;
  }

  @Override
  public FrePresenter get() {
    return new FrePresenter(menuPresenterProvider.get(), modelProvider.get());
  }

  public static Factory<FrePresenter> create(
		  Provider<FreContract.FreNavigator> menuPresenterProvider,
		  Provider<FreContract.FrePresenter> modelProvider) {
    return new FrePresenter_Factory(menuPresenterProvider, modelProvider);
  }
}
