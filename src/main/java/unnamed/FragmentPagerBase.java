package unnamed;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A pager adapter whose pages are fragments kept in the FragmentManager. Subclasses name the page
 * for each position in {@link #getPage(int)}.
 */
public abstract class FragmentPagerBase extends FragmentPagerAdapter {

    public FragmentPagerBase(FragmentManager fm) {
        super(fm);
    }

    /**
     * @return the page fragment shown at position
     */
    @Nullable
    public abstract Fragment getPage(int position);

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }
}
