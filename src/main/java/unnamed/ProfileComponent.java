/*
 * Declares what the profile screen obtains from its object graph: injection of a ProfileActivity,
 * plus direct access to the shared RecycledViewPool and the model; DaggerProfileComponent
 * implements it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import dagger.Component;

import kr.co.zalsario.wire.injection.scopes.ActivityScope;
import kr.co.zalsario.wire.ui.profile.ProfileActivity;

@ActivityScope
@Component
public interface ProfileComponent {
    void inject(ProfileActivity activity);

    RecyclerView.RecycledViewPool getRecycledViewPool();

    ProfileContract.Model getModel();

}
