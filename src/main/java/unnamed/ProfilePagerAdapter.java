/*
 * Pager adapter with three fixed pages for one profile, in this order: clips, followers,
 * following. Each page is titled by a Label built from a string resource and a count. The counts
 * are read once, at construction.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.clip.ClipPage;
import kr.co.zalsario.wire.ui.profile.ProfileListPage;

public final class ProfilePagerAdapter extends BasePagerAdapter<BasePagerAdapter.PageSpec, BasePagerAdapter.ViewPage> {
    private final List<PageSpec> pages = new ArrayList<>();

    public ProfilePagerAdapter(Context context, FragmentManager fm, Profile profile) {
        super(context, fm);

        pages.add(ClipPage.createSpec(
                new Label(context, R.string.clips, profile.getNumClip()),
                profile));

        // The follower and following pages use the same page type and differ only in the Profile
        // flag passed in.
        pages.add(ProfileListPage.buildArguments(
                new Label(context, R.string.page_follower, profile.getNumFollower()),
                profile, Profile.FLAG_FOLLOWER, false));

        pages.add(ProfileListPage.buildArguments(
                new Label(context, R.string.page_following, profile.getNumFollowing()),
                profile, Profile.FLAG_FOLLOWING, false));
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    @Override
    protected List<PageSpec> getItems() {
        return pages;
    }
}
