/*
 * Wires the clip screen's object graph for Dagger: the constructor creates one provider per
 * dependency, each built from the ones before it, and the component's methods read from those
 * providers. Providers wrapped in DoubleCheck hand out one cached instance for the component's
 * life. Unwrapped providers go back to their factory on every get.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import kr.co.zalsario.wire.ui.clip.ClipActivity;

public final class ClipActivityComponent implements ClipComponent {
	static {
		// With this flag true, the builder null check in the constructor never throws.
		assertionsDisabled = true;
	}

	public ClipActivityComponent(Builder builder, byte b) {
		this(builder);
	}

	private ClipActivityComponent(Builder builder) {
		if (!assertionsDisabled && builder == null) {
			throw new AssertionError();
		} else {
			// Order matters here, because each provider below takes earlier ones as inputs:
			// activity comes first, then router, navigator, model, presenter and view contract.
			activityProvider = DoubleCheck.provider(ClipActivityFactory.create(builder.clipModule));
			clipRouterProvider = ClipRouterFactory.create(activityProvider);
			navigatorProvider = DoubleCheck.provider(ClipNavigatorFactory.create(builder.clipModule, clipRouterProvider));
			modelProvider = ClipPresenterFactory.create(builder.clipModule);
			// This factory builds a new presenter on each get. The DoubleCheck on the view
			// contract provider below means it is called only once through that path.
			presenterProvider = ClipPresenter_Factory.create(navigatorProvider, modelProvider);
			presenterContractProvider = DoubleCheck.provider(ClipPresenterContractFactory.create(builder.clipModule, presenterProvider));
			clipActivityInjector = ClipActivityMembersInjector.create(navigatorProvider, presenterContractProvider);
			recycledViewPoolProvider = DoubleCheck.provider(ClipRecycledViewPoolFactory.create(builder.clipModule));
			stringProvider = DoubleCheck.provider(SearchKeywordFactory.create(builder.clipModule));
		}
	}

	public static Builder builder() {
		return new Builder((byte) 0);
	}

	@Override
	public final void inject(ClipActivity instance) {
		clipActivityInjector.injectMembers(instance);
	}

	@Override
	public final RecyclerView.RecycledViewPool getRecycledViewPool() {
		return recycledViewPoolProvider.get();
	}

	@Override
	public final ClipContract.ClipPresenter getClipPresenter() {
		// Reads the model provider, which is not cached here, so each call goes back to its
		// factory.
		return modelProvider.get();
	}

	@Override
	public final String getSearchKeyword() {
		return stringProvider.get();
	}

	private static final boolean assertionsDisabled;
	private Provider<ClipRouter> clipRouterProvider;
	private Provider<ClipPresenter> presenterProvider;
	private Provider<ClipActivity> activityProvider;
	private Provider<ClipContract.ClipNavigator> navigatorProvider;
	private Provider<ClipContract.ClipPresenter> modelProvider;
	private Provider<ClipContract.ClipViewContract> presenterContractProvider;
	private MembersInjector<ClipActivity> clipActivityInjector;
	private Provider<RecyclerView.RecycledViewPool> recycledViewPoolProvider;
	private Provider<String> stringProvider;

	public static final class Builder {
		public AppComponent appComponent;
		public ClipActivityModule clipModule;

		Builder(byte b) {
			this();
		}

		private Builder() {
		}
	}
}
