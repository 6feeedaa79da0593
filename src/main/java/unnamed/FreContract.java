/*
 * Groups the first-run screen's contracts. There is a page-level presenter that follows the
 * activity's lifecycle and sign-in events, and the view it drives. There is a presenter that holds
 * sign-in, profile and pager state, and a navigator that moves between pages and ends the flow.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.squareup.picasso.Target;

import kr.co.zalsario.wire.ui.fre.FreState;

public interface FreContract {
    interface FrePageView extends PresenterBase<FreContract.FreView> {
        void onStart();

        void reloadCurrentPage();

        void onStop();

        void onPageSelected(int position);

        void onSignedIn();

        void onSignInCancelled();

        void onConnectionSuspended(int cause);
    }

    interface FreView extends TabDelegateBase {
        void setCurrentPage(int page, boolean animated);

        void setPagerAdapter(FrePagerAdapter fragmentManager);

        FrePresenter getPresenter();

        FrePageView getPagePresenter();

        int getCurrentPage();

        FreComponent getComponent();

        void showToast(CharSequence message);

        void setNextEnabled(boolean enabled);

        void setNextVisible(boolean visible);

        void setFooterVisible(boolean visible);

        void showProgress();

        void setSkipVisible(boolean visible);

        void resetButtons();
    }

    /**
     * FreMediator, the fragment created in FreModule, is the implementation the component hands
     * out for this interface.
     */
    interface FrePresenter {
        void signIn(boolean anonymous);

        void handleSignInResult(GoogleSignInResult result);

        boolean resolveConnectionFailure();

        void connectClient();

        void enqueueTask(final Runnable task);

        void enqueueAvatarUpdate(final String userName, final Bitmap pendingAvatar, final Runnable onComplete);

        FreState getState();

        void setComplete(boolean complete);

        /**
         * FreNavigatorImpl reads getPage(index) and getCount() from this adapter to decide whether
         * the current page is the last one.
         */
        FrePagerAdapter getPagerAdapter();

        void loadTermsText(AgreementLoader.OnHtmlLoadedListener listener);

        void pickImage(@Nullable Target imageLoader);

        void loadImage(@Nullable String pictureUrl, @Nullable Target imageLoader);

        void resetState();

        void saveHomepage(HomepageEntry entry);

        void refreshNavigation(boolean refresh);

        boolean canGoBack();

        void goBack();
    }

    /**
     * clear() from Clearable is where FreNavigatorImpl drops its activity and presenter. After
     * that call, all four methods declared here do nothing.
     */
    interface FreNavigator extends Clearable {
        void next();

        void skip();

        void startNavigation();

        void stopNavigation();
    }
}
