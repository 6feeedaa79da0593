/*
 * Dagger members injector for ClipActivity. It holds two providers, and on each injectMembers call
 * it reads a value from each and writes it into the activity's fields, the navigator first and the
 * view contract second.
 */
package unnamed;

import dagger.MembersInjector;

import javax.inject.Provider;

import kr.co.zalsario.wire.ui.clip.ClipActivity;

/**
 * Fills the ClipActivity fields: navigator receives the navigator, and pagePresenter receives the
 * view contract.
 */
public final class ClipActivityMembersInjector implements MembersInjector {
	static {
		assertionsDisabled = true;
	}

	private ClipActivityMembersInjector(Provider<ClipContract.ClipNavigator> routerProvider, Provider<ClipContract.ClipViewContract> presenterProvider) {
		if (!assertionsDisabled && routerProvider == null) throw new AssertionError();
		this.routerProvider = routerProvider;
		if (!assertionsDisabled && presenterProvider == null) throw new AssertionError();
		this.presenterProvider = presenterProvider;
	}

	@Override
	public final void injectMembers(Object instance) {
		ClipActivity target = (ClipActivity) instance;
		// A null target fails here with an explicit message. An argument that is not a
		// ClipActivity has already failed at the cast above with ClassCastException.
		if (target == null) throw new NullPointerException("Cannot inject members into a null reference");
		target.navigator = routerProvider.get();
		target.pagePresenter = presenterProvider.get();
	}

	/**
	 * Static entry point used by the component; the constructor stays private.
	 */
	public static MembersInjector<ClipActivity> create(Provider<ClipContract.ClipNavigator> routerProvider, Provider<ClipContract.ClipViewContract> presenterProvider) {
		return new ClipActivityMembersInjector(routerProvider, presenterProvider);
	}

	private static final boolean assertionsDisabled;
	private final Provider<ClipContract.ClipNavigator> routerProvider;
	private final Provider<ClipContract.ClipViewContract> presenterProvider;
}
