/*
 * Controls the first-run screen's buttons and navigation. handlePage() looks up the page for a
 * position through the model's pager adapter, starts the client connection on the sign-in page,
 * and sets the next and skip buttons from that page. Sign-in and connection callbacks are
 * forwarded to the navigator or the model. attachView() must come first for button updates to take
 * effect. detachView() clears view, navigator and model, after which the null-checked methods
 * return early.
 */
package unnamed;

import javax.inject.Inject;

import kr.co.zalsario.wire.ui.fre.pages.FrePage;
import kr.co.zalsario.wire.ui.fre.pages.SignInPage;

public final class FrePresenter
        implements FreContract.FrePageView {
    public FreContract.FreView view;
    public FreContract.FreNavigator navigator;
    public FreContract.FrePresenter model;

    @Override
    public void attachView(TabDelegateBase view) {
        this.view = (FreContract.FreView) view;
    }

    @Inject
    FrePresenter(FreContract.FreNavigator navigator, FreContract.FrePresenter model) {
        this.navigator = navigator;
        this.model = model;
    }

    @Override
    public void detachView() {
        this.view = null;
        this.navigator = null;
        this.model = null;
    }

    @Override
    public void onPageSelected(int position) {
        // Only -1 is acted on here, as a request to step back; every other position is ignored by
        // this method.
        if (position == -1) {
            if (model.canGoBack()) {
                model.goBack();
            }
        }
    }

    @Override
    public void onStart() {
        navigator.startNavigation();
    }

    @Override
    public void onStop() {
        // With no view attached, the method returns before the navigator is stopped.
        if (view == null) {
            return;
        }
        view.setNextEnabled(false);

        if (navigator == null) {
            return;
        }
        navigator.stopNavigation();
    }

    public void handlePage(int position) {
        if (model == null || position == -1) {
            return;
        }

        FrePage page = model.getPagerAdapter().getPage(position);
        if (view == null || model == null) {
            return;
        }

        // connectClient() runs each time the sign-in page is handled, including through
        // reloadCurrentPage().
        if (page instanceof SignInPage) {
            model.connectClient();
        }

        view.resetButtons();
        // Example: a skippable page whose isContinueEnabled() is false shows skip with next
        // disabled. A page that cannot be skipped gets both turned off.
        if (page.canSkip()) {
            view.setNextEnabled(page.isContinueEnabled());
            view.setSkipVisible(true);
        } else {
            view.setNextEnabled(false);
            view.setSkipVisible(false);
        }
    }

    @Override
    public void reloadCurrentPage() {
        if (view != null) {
            handlePage(view.getCurrentPage());
        }
    }

    /**
     * The sign-in page cannot be continued by hand: once signed in, the flow moves on by itself.
     */
    @Override
    public void onSignedIn() {
        if (navigator != null) {
            navigator.next();
        }
    }

    /**
     * Clears the sign-in-in-progress flag so the sign-in buttons work again.
     */
    @Override
    public void onSignInCancelled() {
        if (model != null) {
            model.getState().signingIn = false;
        }
        // Recomputes the buttons for the current page; with no view attached this does nothing.
        reloadCurrentPage();
    }

    /**
     * Cause -1 means Google Play services is unavailable: the user is offered to fix it.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        if (cause == -1 && model != null) {
            model.resolveConnectionFailure();
        }
    }
}
