/*
 * Declares what the first-run component offers for one activity scope: field injection into
 * FreActivity, and getters for the presenter, auth manager, preferences, Picasso and fullscreen
 * helper.
 */
package unnamed;

import com.squareup.picasso.Picasso;

import dagger.Component;

import kr.co.zalsario.wire.injection.scopes.ActivityScope;
import kr.co.zalsario.wire.ui.fre.FreActivity;

@Component
@ActivityScope
public interface FreComponent {
    void inject(FreActivity setUpActivity);

    FreContract.FrePresenter getPresenter();

    AuthManager getAuthManager();

    PreferenceProvider getPreferences();

    Picasso getPicasso();

    FullscreenHelper getFullscreenHelper();
}
