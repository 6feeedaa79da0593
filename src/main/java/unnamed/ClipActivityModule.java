/*
 * Dagger module for one ClipActivity instance. The constructor reads the search keyword from the
 * launch intent, finds or adds the mediator fragment, and gives that mediator a fresh
 * ClipPagerAdapter, so the providers below only return objects already stored. The mediator serves
 * as the screen's model, the router as its navigator and a ClipPresenter as its view contract.
 */
package unnamed;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import dagger.Provides;

import kr.co.zalsario.wire.injection.scopes.ActivityScope;
import kr.co.zalsario.wire.ui.clip.ClipActivity;
import kr.co.zalsario.wire.ui.clip.ClipActivityMediator;

/**
 * Supplies the clip screen's bindings. The model is a retained headless fragment kept in the
 * activity's FragmentManager under the tag "ClipActivityMediator"; it gets a new pager for every
 * activity instance.
 */
@dagger.Module
public final class ClipActivityModule {
    final ClipActivity activity;
    final ClipActivityMediator mediator;
    @Nullable
    final String searchKeyword;

    public ClipActivityModule(ClipActivity activity) {
        this.activity = activity;
        final Intent intent = activity.getIntent();
        // A missing intent or extra leaves the keyword null, which provideSearchKeyword passes on
        // as @Nullable.
        this.searchKeyword = intent != null ? intent.getStringExtra(ClipActivity.EXTRA_SEARCH) : null;

        final Fragment mediatorFragment = activity.getSupportFragmentManager()
                .findFragmentByTag("ClipActivityMediator");
        // If a mediator is already registered under this tag it is reused rather than added a
        // second time.
        if (mediatorFragment == null) {
            this.mediator = new ClipActivityMediator();
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(mediator, "ClipActivityMediator")
                    .commit();
        } else {
            this.mediator = (ClipActivityMediator) mediatorFragment;
        }
        // The adapter is always new and bound to this activity's fragment manager, even when the
        // mediator was reused.
        mediator.setDelegate(new ClipPagerAdapter(activity, activity.getSupportFragmentManager(), searchKeyword));
    }

    @Provides
    @ActivityScope
    ClipActivity provideActivity() {
        return activity;
    }

    @Provides
    @ActivityScope
    ClipContract.ClipNavigator provideNavigator(ClipRouter router) {
        return router;
    }

    @Provides
    ClipContract.ClipPresenter provideClipPresenter() {
        return mediator;
    }

    @Provides
    @ActivityScope
    static ClipContract.ClipViewContract provideView(ClipPresenter presenter) {
        return presenter;
    }

    @Provides
    @ActivityScope
    static RecyclerView.RecycledViewPool provideRecycledViewPool() {
        return new RecyclerView.RecycledViewPool();
    }

    @Provides
    @Nullable
    String provideSearchKeyword() {
        return searchKeyword;
    }
}
