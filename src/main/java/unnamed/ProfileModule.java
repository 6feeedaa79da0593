/*
 * Provides the profile screen's activity, model and presenters. The constructor finds the headless
 * ProfileActivityMediator fragment by its tag. If it is absent, the constructor creates it from
 * the launching intent's profile extras and adds it to the activity's fragment manager. This
 * mediator is what the model factory returns. The static @Provides methods create the view pool
 * and bind ProfileMenuPresenter and ProfileTabPresenter to their interfaces, each under
 * ActivityScope, so one component holds one of each.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import dagger.Provides;

import kr.co.zalsario.wire.injection.scopes.ActivityScope;
import kr.co.zalsario.wire.ui.profile.ProfileActivity;
import kr.co.zalsario.wire.ui.profile.ProfileActivityMediator;

@dagger.Module
public final class ProfileModule {
    /**
     * ProfileModule_ProvideActivityFactory and ProfileModule_ProvideModelFactory read these fields
     * directly on every get().
     */
    final ProfileActivity activity;
    final ProfileActivityMediator mediator;

    public ProfileModule(ProfileActivity activity) {
        this.activity = activity;
        Fragment mediatorFragment = this.activity.getSupportFragmentManager()
                .findFragmentByTag("ProfileActivityMediator");
        // If a fragment with the tag already exists, it is reused as the mediator, and the intent
        // is not read at all.
        if (mediatorFragment == null) {
            Intent intent = this.activity.getIntent();
            if (intent == null) {
                // The intent is needed only when the mediator is created; without one, the
                // constructor throws instead of creating a mediator.
                throw new IllegalArgumentException("empty Intent data");
            }

            // Missing extras are copied as null strings, or as 0 for the counts and flag, so the
            // mediator's arguments always contain every key.
            String userId = intent.getStringExtra("ProfileActivityContract.Navigator.Extra.Profile.Id");

            Bundle args = new Bundle();
            args.putString("ProfileActivityContract.Navigator.Extra.Profile.Id", userId);
            args.putString("ProfileActivityContract.Navigator.Extra.Profile.Name",
                    intent.getStringExtra("ProfileActivityContract.Navigator.Extra.Profile.Name"));
            args.putString("ProfileActivityContract.Navigator.Extra.Profile.Description",
                    intent.getStringExtra("ProfileActivityContract.Navigator.Extra.Profile.Description"));
            args.putString("ProfileActivityContract.Navigator.Extra.Profile.Thumbnail",
                    intent.getStringExtra("ProfileActivityContract.Navigator.Extra.Profile.Thumbnail"));
            args.putInt("ProfileActivityContract.Navigator.Extra.Profile.Num.Clip",
                    intent.getIntExtra("ProfileActivityContract.Navigator.Extra.Profile.Num.Clip", 0));
            args.putInt("ProfileActivityContract.Navigator.Extra.Profile.Num.Follower",
                    intent.getIntExtra("ProfileActivityContract.Navigator.Extra.Profile.Num.Follower", 0));
            args.putInt("ProfileActivityContract.Navigator.Extra.Profile.Num.Following",
                    intent.getIntExtra("ProfileActivityContract.Navigator.Extra.Profile.Num.Following", 0));
            args.putInt("ProfileActivityContract.Navigator.Extra.Profile.Flag",
                    intent.getIntExtra("ProfileActivityContract.Navigator.Extra.Profile.Flag", 0));

            this.mediator = new ProfileActivityMediator();
            mediator.setArguments(args);
            // commit() schedules the transaction rather than running it, so the fragment cannot be
            // found by tag until the manager executes pending transactions.
            this.activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(mediator, "ProfileActivityMediator")
                    .commit();
        } else {
            this.mediator = (ProfileActivityMediator) mediatorFragment;
        }
    }

    @Provides
    @ActivityScope
    static RecyclerView.RecycledViewPool provideRecycledViewPool() {
        // Builds a new pool on each call; ActivityScope and the component's DoubleCheck wrapper
        // reduce that to one pool per component.
        return new RecyclerView.RecycledViewPool();
    }

    @Provides
    @ActivityScope
    static ProfileContract.MenuPresenter provideMenuPresenter(ProfileMenuPresenter impl) {
        // Scoping this binding keeps one ProfileMenuPresenter per component, even though its own
        // factory builds a new one on each get().
        return impl;
    }

    @Provides
    @ActivityScope
    static ProfileContract.Presenter provideTabPresenter(ProfileTabPresenter impl) {
        // Same scoping as the menu presenter: one ProfileTabPresenter per component.
        return impl;
    }
}
