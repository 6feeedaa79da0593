package kr.co.zalsario.wire.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

/**
 * A tab whose content is not there yet: a state view saying "coming soon".
 */
public class ComingSoonPage extends BasePagerAdapter.ViewPage {

    public static BasePagerAdapter.PageSpec createPageSpec(Context context) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_LABEL, new BasePagerAdapter.Label(context, R.string.coming_soon));
        return new BasePagerAdapter.PageSpec(ComingSoonPage.class, args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A new StateLayout shows the "coming soon" content.
        return new StateLayout(getContext());
    }
}
