/*
 * Opens a screen holding a single profile-list page for the signed-in user, chosen by a filter bit
 * set carried in the launching Intent. createIntent packs the filter and the official-channel flag
 * as extras, and onCreate reads them back and sets the title. On a first start, onCreate also
 * builds the page's label and arguments and adds the page fragment under a fixed tag. When there
 * is no own profile, the activity closes before any of that happens. Both getTitleRes and getCount
 * test the follower bit before the following bit, so for any filter the title and the count
 * describe the same list.
 */
package kr.co.zalsario.wire.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.model.Profile;

import unnamed.AppComponent;

/**
 * Shows one list of the signed-in user's profiles on its own screen: followers (filter 8),
 * following (filter 4) or contacts (filter 32), in a single ProfileListPage.
 */
public class ProfileListActivity extends BaseActivity {

    /**
     * Both extra keys are private to this class, so callers fill them through createIntent.
     */
    private static final String EXTRA_FILTER = "ProfileListActivity.Extra.Filter";
    private static final String EXTRA_OFFICIAL_CHANNEL_LIST = "ProfileListActivity.Extra.OfficialChannelList";

    /**
     * The fixed tag lets onCreate find a page the FragmentManager restored, so recreating the
     * activity does not stack a second page on top.
     */
    private static final String TAG_PAGE = "ProfileListActivity.Page";

    /**
     * @param filter                8 followers, 4 following or 32 contacts
     * @param asOfficialChannelList whether the list starts with the official channel row
     */
    public static Intent createIntent(@NonNull Context context, int filter, boolean asOfficialChannelList) {
        final Intent intent = new Intent(context, ProfileListActivity.class);
        intent.putExtra(EXTRA_FILTER, filter);
        intent.putExtra(EXTRA_OFFICIAL_CHANNEL_LIST, asOfficialChannelList);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_list);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The lists belong to the signed-in user.
        final Profile profile = getAppComponent().ownProfile();
        if (profile == null) {
            finish();
            return;
        }

        final int filter = getIntent().getIntExtra(EXTRA_FILTER, Profile.FLAG_CONTACT);
        final boolean asOfficialChannelList = getIntent().getBooleanExtra(EXTRA_OFFICIAL_CHANNEL_LIST, false);
        // The title is set before the restore check below, so a recreated activity still gets its
        // title even though it returns early.
        setTitle(getTitleRes(filter));

        // A recreated activity gets its page back from the FragmentManager.
        if (getSupportFragmentManager().findFragmentByTag(TAG_PAGE) != null) {
            // A restored fragment keeps the arguments it was created with, so the label and count
            // are not rebuilt here and may show the values from the first start.
            return;
        }

        // The count in the label is read from the own profile at this moment. For a filter with
        // neither the follower nor the following bit it is 0.
        final BasePagerAdapter.Label label = new BasePagerAdapter.Label(this, getTitleRes(filter), getCount(profile, filter));
        final BasePagerAdapter.PageSpec spec = ProfileListPage.buildArguments(label, profile, filter, asOfficialChannelList);
        // The page class and its arguments both come from the spec that ProfileListPage builds, so
        // the fragment is instantiated by class name with those arguments.
        final Fragment page = Fragment.instantiate(this, spec.pageClass.getName(), spec.args);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.profile_list_container, page, TAG_PAGE)
                .commit();
    }

    @Override
    protected final void injectComponent(AppComponent appComponent) {
    }

    @Override
    protected final void onNativeLoadFailed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen with finish and returns true, so the base class does not also
            // handle the item.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static int getTitleRes(int filter) {
        // The follower bit takes priority, so a filter holding both the follower and following
        // bits gets the follower title. Any filter with neither bit, including 0, falls through to
        // the contacts title.
        if ((filter & Profile.FLAG_FOLLOWER) > 0) {
            return R.string.page_follower;
        }
        if ((filter & Profile.FLAG_FOLLOWING) > 0) {
            return R.string.page_following;
        }
        return R.string.page_contacts;
    }

    private static int getCount(Profile profile, int filter) {
        // Tests the bits in the same order as getTitleRes so the count matches the title. The
        // contacts case has no count source here and yields 0.
        if ((filter & Profile.FLAG_FOLLOWER) > 0) {
            return profile.getNumFollower();
        }
        if ((filter & Profile.FLAG_FOLLOWING) > 0) {
            return profile.getNumFollowing();
        }
        return 0;
    }
}
