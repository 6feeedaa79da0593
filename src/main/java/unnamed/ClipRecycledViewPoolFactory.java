/*
 * Dagger factory for the clip screen's shared RecyclerView view pool, obtained from the module's
 * static provider method.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClipRecycledViewPoolFactory implements Factory {
	static {
		assertionsDisabled = true;
	}

	private ClipRecycledViewPoolFactory(ClipActivityModule module) {
		if (!assertionsDisabled && module == null) throw new AssertionError();
		this.module = module;
	}

	@Override
	public final Object get() {
		// The call is static, so the stored module plays no part. A null pool throws a
		// NullPointerException with this message.
		return (RecyclerView.RecycledViewPool) Preconditions.checkNotNull(ClipActivityModule.provideRecycledViewPool(),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<RecyclerView.RecycledViewPool> create(ClipActivityModule module) {
		return new ClipRecycledViewPoolFactory(module);
	}

	private static final boolean assertionsDisabled;
	private final ClipActivityModule module;
}
