/*
 * Dagger factory that builds a ClipPresenter from a navigator provider and a model provider.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClipPresenter_Factory implements Factory {
	static {
		assertionsDisabled = true;
	}

	private ClipPresenter_Factory(Provider<ClipContract.ClipNavigator> routerProvider, Provider<ClipContract.ClipPresenter> modelProvider) {
		if (!assertionsDisabled && routerProvider == null) throw new AssertionError();
		this.routerProvider = routerProvider;
		if (!assertionsDisabled && modelProvider == null) throw new AssertionError();
		this.modelProvider = modelProvider;
	}

	@Override
	public final Object get() {
		// Every get constructs a new presenter, reading one navigator and one model from the
		// providers at that moment. Any single-instance caching has to come from a wrapper such as
		// DoubleCheck.
		return new ClipPresenter(routerProvider.get(), modelProvider.get());
	}

	public static Factory<ClipPresenter> create(Provider<ClipContract.ClipNavigator> routerProvider, Provider<ClipContract.ClipPresenter> modelProvider) {
		return new ClipPresenter_Factory(routerProvider, modelProvider);
	}

	private static final boolean assertionsDisabled;
	private final Provider<ClipContract.ClipNavigator> routerProvider;
	private final Provider<ClipContract.ClipPresenter> modelProvider;
}
