/*
 * Dagger factory that creates a ClipRouter around the activity supplied by its provider.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

import kr.co.zalsario.wire.ui.clip.ClipActivity;

public final class ClipRouterFactory implements Factory {
	static {
		assertionsDisabled = true;
	}

	private ClipRouterFactory(Provider<ClipActivity> activityProvider) {
		if (!assertionsDisabled && activityProvider == null) throw new AssertionError();
		this.activityProvider = activityProvider;
	}

	@Override
	public final Object get() {
		// Nothing is cached here: each get builds a new router and reads the activity provider
		// again. The component wraps that provider in DoubleCheck, so the same activity comes back
		// each time.
		return new ClipRouter(activityProvider.get());
	}

	public static Factory<ClipRouter> create(Provider<ClipActivity> activityProvider) {
		return new ClipRouterFactory(activityProvider);
	}

	private static final boolean assertionsDisabled;
	private final Provider<ClipActivity> activityProvider;
}
