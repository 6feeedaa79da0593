/*
 * Holds the activity and its FreMediator fragment for the component, and declares the static
 * bindings for the fullscreen helper and the navigator interface.
 */
package unnamed;

import android.support.v4.app.Fragment;

import dagger.Provides;

import kr.co.zalsario.wire.injection.scopes.ActivityScope;
import kr.co.zalsario.wire.ui.fre.FreActivity;
import kr.co.zalsario.wire.ui.fre.FreMediator;

@dagger.Module
public final class FreModule {
    final FreActivity activity;

    final FreMediator mediator;

    public FreModule(FreActivity activity) {
        this.activity = activity;
        // A mediator already registered under this tag, such as one the fragment manager restored
        // with the activity, is reused instead of a second one being added.
        final Fragment fragment = this.activity.getSupportFragmentManager().findFragmentByTag("FreMediator");
        if (fragment == null) {
            mediator = new FreMediator();
            this.activity.getSupportFragmentManager().beginTransaction().add(mediator, "FreMediator").commit();
        } else {
            this.mediator = (FreMediator) fragment;
        }
    }

    @ActivityScope
    @Provides
    static FullscreenHelper provideFullscreenHelper(FreActivity activity) {
        return new FullscreenHelper(activity);
    }

    @ActivityScope
    @Provides
    static FreContract.FreNavigator provideNavigator(FreNavigatorImpl navigator) {
        return navigator;
    }
}
