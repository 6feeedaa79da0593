/*
 * Hosts a two-tab pager under a toolbar with Up navigation, with DeletePage first and
 * ComingSoonPage second. onCreate builds DeletePagerAdapter, keeps every page alive through the
 * offscreen limit, and passes AppUtils.attachWhenLaidOut a Runnable that calls refresh. refresh,
 * also part of DataSaveSettingsListener, notifies the adapter and gives each tab a custom view
 * with its selected state. openDataSaveSettings opens DataSaveSettingActivity.
 */
package kr.co.zalsario.wire.ui.clip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.base.ComingSoonPage;
import kr.co.zalsario.wire.ui.settings.DataSaveSettingActivity;

import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.DataSaveSettingsListener;

public class DeleteListActivity extends BaseActivity implements DataSaveSettingsListener {

    // ====================================================================================================
    // Member Variables
    // ====================================================================================================
    private TabLayout tabLayout;
    private DeletePagerAdapter pagerAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void injectComponent(AppComponent component) {

    }

    // ====================================================================================================
    // Override Methods - AppCompatActivity
    // ====================================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delete_setting);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        this.pagerAdapter = new DeletePagerAdapter(this, getSupportFragmentManager());
        final ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager.setAdapter(this.pagerAdapter);
        // Setting the offscreen limit to the page count keeps both pages in memory when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount());

        AppUtils.attachWhenLaidOut(this.tabLayout, viewPager, new Runnable() {

            @Override
            public void run() {
                DeleteListActivity.this.refresh();
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onNativeLoadFailed() {
        finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is routed through onBackPressed, so it behaves like the hardware back button.
        if (android.R.id.home != item.getItemId()) return super.onOptionsItemSelected(item);

        onBackPressed();
        return true;
    }

    // ====================================================================================================
    // Override Methods
    // ====================================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public void openDataSaveSettings() {
        startActivity(new Intent(this, DataSaveSettingActivity.class));
    }

    @Override
    public void refresh() {
        // The adapter is notified before the tab loop, so the tabs reflect the current pages.
        this.pagerAdapter.notifyDataSetChanged();

        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            final TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            // Computed for every tab so that exactly the current tab is marked selected and all
            // others are cleared.
            final boolean selected = i == this.tabLayout.getSelectedTabPosition();
            if (this.pagerAdapter == null || tab == null) {
                continue;
            }
            // A custom view is installed only on tabs whose getCustomView() is null, taken from the
            // page at tab.getPosition(). A missing page passes null. Selection, compared against
            // tabLayout.getSelectedTabPosition(), is reapplied on every call.
            if (tab.getCustomView() == null) {
                BasePagerAdapter.ViewPage viewPage = this.pagerAdapter.getPage(tab.getPosition());
                tab.setCustomView(viewPage != null ? viewPage.createTabView() : null);
            }
            if (tab.getCustomView() != null) {
                tab.getCustomView().setSelected(selected);
            }
        }
    }

    // ====================================================================================================
    // Inner Class
    // ====================================================================================================

    static final class DeletePagerAdapter extends BasePagerAdapter<BasePagerAdapter.PageSpec, BasePagerAdapter.ViewPage> {

        /**
         * The list order is the tab order: index 0 is DeletePage and index 1 is ComingSoonPage;
         * getItems hands this list to BasePagerAdapter.
         */
        private final List<PageSpec> tabs = new ArrayList<>();

        public DeletePagerAdapter(final Context context, final FragmentManager fm) {
            super(context, fm);

            this.tabs.add(DeletePage.createPageSpec(context));
            this.tabs.add(ComingSoonPage.createPageSpec(context));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected List<PageSpec> getItems() {
            // The same list instance is returned on each call.
            return this.tabs;
        }
    }
}
