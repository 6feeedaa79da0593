/*
 * Dagger factory that turns a presenter from its provider into the screen's view contract, through
 * the module's static provideView, and rejects a null result.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClipPresenterContractFactory implements Factory {
	static {
		assertionsDisabled = true;
	}

	private ClipPresenterContractFactory(ClipActivityModule module, Provider<ClipPresenter> presenterProvider) {
		if (!assertionsDisabled && module == null) throw new AssertionError();
		this.module = module;
		if (!assertionsDisabled && presenterProvider == null) throw new AssertionError();
		this.presenterProvider = presenterProvider;
	}

	@Override
	public final Object get() {
		// Each get pulls a presenter from the provider first. The stored module plays no part
		// because provideView is static. A null from provideView becomes a NullPointerException
		// with this message.
		return (ClipContract.ClipViewContract) Preconditions.checkNotNull(ClipActivityModule.provideView(presenterProvider.get()),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<ClipContract.ClipViewContract> create(ClipActivityModule module, Provider<ClipPresenter> presenterProvider) {
		return new ClipPresenterContractFactory(module, presenterProvider);
	}

	private static final boolean assertionsDisabled;
	private final ClipActivityModule module;
	private final Provider<ClipPresenter> presenterProvider;
}
