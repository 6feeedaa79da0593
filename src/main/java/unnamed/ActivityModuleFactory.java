/*
 * Dagger factory that returns the activity stored in an ActivityModule, reading the module's field
 * at each get() call.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.chromium.chrome.browser.init.AsyncInitializationActivity;

public final class ActivityModuleFactory implements Factory<AsyncInitializationActivity> {
    private static final boolean $assertionsDisabled = true;
    private final ActivityModule module;

    private ActivityModuleFactory(ActivityModule module) {
        if (!$assertionsDisabled && module == null) {
            throw new AssertionError();
        }
        this.module = module;
    }

    @Override
    public final AsyncInitializationActivity get() {
        // checkNotNull throws with this message instead of returning a null activity.
        return (AsyncInitializationActivity) Preconditions.checkNotNull(this.module.activity, "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AsyncInitializationActivity> create(ActivityModule module) {
        return new ActivityModuleFactory(module);
    }
}
