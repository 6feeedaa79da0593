/*
 * Inflates a tab layout into this RelativeLayout and offers setters for its title, subtitle and
 * indicator; every constructor chains to the three-argument one, which binds the three child views
 * once after inflating.
 */
package kr.co.zalsario.wire.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.zalsario.wire.R;

public class TabView extends RelativeLayout {

    public final TextView titleView;
    private final TextView subtitleView;
    private final View	  indicatorView;

    public TabView(@NonNull Context context) {

        this(context, null);

    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);

    }

    public TabView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // Attaching with true makes the inflated children direct children of this layout, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_component_tab, this, true);

        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        indicatorView  = findViewById(R.id.indicator);

    }

    public final void setTitle(String text) {

        titleView.setText(text);

    }

    public final void setSubtitle(CharSequence text) {

        subtitleView.setText(text);

    }

    public final void setIndicatorVisible(boolean visible) {

        // GONE rather than INVISIBLE, so a hidden indicator also gives up its space in the layout.
        indicatorView.setVisibility(visible ? VISIBLE : GONE);

    }

}
