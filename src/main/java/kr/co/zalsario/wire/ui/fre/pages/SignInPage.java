/*
 * Two buttons start either a Google or an anonymous sign-in through the flow delegate, setting
 * state.signingIn first so further taps do nothing while it stays set. Continue depends on
 * termsAccepted and signedIn in the shared state, neither of which this page writes.
 * postToUiThread only queues the given runnable through enqueueTask, and the page cannot be
 * skipped.
 */
package kr.co.zalsario.wire.ui.fre.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.R;

public final class SignInPage extends FrePage {
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean anonymous;

            switch (v.getId()) {
                case R.id.google_button:
                    // Only this flag differs between the two buttons: false (a Google sign-in) for
                    // google_button, true (an anonymous sign-in) for anonymous_button.
                    anonymous = false;

                    // Without a delegate the tap is ignored and signingIn is left as it was.
                    if (getFlowDelegate() == null) {
                        break;
                    }

                    // This page only ever sets signingIn, never clears it; while it is true, taps
                    // on either button start nothing.
                    if (!getFlowDelegate().getState().signingIn) {
                        getFlowDelegate().getState().signingIn = true;

                        getFlowDelegate().signIn(anonymous);
                    }

                    break;

                case R.id.anonymous_button:
                    anonymous = true;

                    if (getFlowDelegate() == null) {
                        break;
                    }

                    if (!getFlowDelegate().getState().signingIn) {
                        getFlowDelegate().getState().signingIn = true;

                        getFlowDelegate().signIn(anonymous);
                    }

                    break;

                default:
                    break;
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fre_page_sign_in, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.anonymous_button).setOnClickListener(clickListener);
        view.findViewById(R.id.google_button).setOnClickListener(clickListener);
    }

    @Override
    public boolean isContinueEnabled()
    {
        // Continue is enabled once terms are accepted and state.signedIn is set.
        return (getFlowDelegate() != null && getFlowDelegate().getState().termsAccepted && getFlowDelegate().getState().signedIn);
    }

    @Override
    public void postToUiThread(Runnable delayed)
    {
        // With no delegate the runnable is dropped and never run.
        if (getFlowDelegate() != null) {
            getFlowDelegate().enqueueTask(delayed);
        }
    }

    @Override
    public boolean canSkip() {
        // Unlike the profile page, sign-in cannot be skipped.
        return false;
    }
}
