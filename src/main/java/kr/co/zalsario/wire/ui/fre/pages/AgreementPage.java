/*
 * Shows the terms text and a toggle that accepts or withdraws acceptance. The toggle's selected
 * state mirrors termsAccepted in the presenter's shared state: each change goes through
 * updateAccepted, which updates the button and tick drawable and reports the choice with
 * setComplete. Continue is enabled only while the shared state says the terms are accepted. The
 * page can always be skipped.
 */
package kr.co.zalsario.wire.ui.fre.pages;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kr.co.zalsario.wire.R;

import org.chromium.chrome.browser.widget.TintedDrawable;

import unnamed.AgreementLoader;
import unnamed.CenteredImageSpan;
import unnamed.FixedWidthSpan;
import unnamed.ImageUtils;

public final class AgreementPage extends FrePage {

    /**
     * Flips whatever the button currently shows, so a click always inverts the displayed
     * acceptance.
     */
    private final View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.accept) {
                updateAccepted(!acceptButton.isSelected());
            }
        }
    };
    /**
     * The text can arrive after the view is gone or before it is bound; in either case it is
     * dropped.
     */
    private final AgreementLoader.OnHtmlLoadedListener textListener = new AgreementLoader.OnHtmlLoadedListener() {
        @Override
        public void onHtmlLoaded(Spanned text) {
            if(agreementText != null) agreementText.setText(text);
        }
    };
    private TextView agreementText, acceptButton;
    private TintedDrawable checkDrawable;

    public AgreementPage() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fre_agreement, container, false);
    }

    @Override
    public boolean isContinueEnabled() {
        // Reads the shared state rather than the button, so the answer holds even before the view
        // exists, and is false when detached.
        return getFlowDelegate() != null && getFlowDelegate().getState().termsAccepted;
    }

    @Override
    public boolean canSkip() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        agreementText = (TextView) view.findViewById(R.id.body);
        acceptButton = (TextView) view.findViewById(R.id.accept);

        // Kept as a field so updateAccepted can later copy the button's drawable state into it and
        // switch the tick's tint.
        checkDrawable = ImageUtils.tintedDrawable(getContext(), R.drawable.ic_tick_16dp,
                R.color.toolbar_button_light, true);

        // The last two characters of the string are replaced visually: the second-to-last becomes
        // a gap one gutter wide and the last draws the tick. The string therefore needs at least
        // two characters, or the span ranges go negative.
        SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.a11y_accept_terms));
        sb.setSpan(new FixedWidthSpan(getResources().getDimensionPixelSize(R.dimen.gutter)),
                sb.length() - 2, sb.length() - 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new CenteredImageSpan(checkDrawable),
                sb.length() - 1, sb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        acceptButton.setText(sb);
        acceptButton.setOnClickListener(toggleClickListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assert getFlowDelegate() != null;
        // Runs after onViewCreated, so the button exists; the view is refreshed from the saved
        // flag before the terms text is requested.
        updateAccepted(getFlowDelegate().getState().termsAccepted);
        getFlowDelegate().loadTermsText(textListener);
    }

    private void updateAccepted(boolean accept) {
        if(acceptButton != null) {
            acceptButton.setSelected(accept);
            if(checkDrawable != null) {
                // The tick drawable is separate from the button's own drawables, so it only
                // follows the selected state when the state is copied here.
                checkDrawable.setState(acceptButton.getDrawableState());
            }
        }
        if(getFlowDelegate() != null) {
            // Writes the choice back to the presenter, and isContinueEnabled then reads it from
            // the shared state.
            getFlowDelegate().setComplete(accept);
        }
    }

}
