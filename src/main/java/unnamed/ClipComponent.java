/*
 * Dagger component for the clip screen's activity scope: it injects ClipActivity and exposes the
 * shared recycled view pool, the clip model and the search keyword.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import dagger.Component;

import kr.co.zalsario.wire.injection.scopes.ActivityScope;
import kr.co.zalsario.wire.ui.clip.ClipActivity;

@ActivityScope
@Component
public interface ClipComponent {
    void inject(ClipActivity activity);

    RecyclerView.RecycledViewPool getRecycledViewPool();

    ClipContract.ClipPresenter getClipPresenter();

    String getSearchKeyword();
}
