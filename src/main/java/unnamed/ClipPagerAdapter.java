/*
 * Supplies the clip screen's tab pages. The constructor builds three page specs for the signed-in
 * user's own profile, labelled with the saved, public and received tab strings, and getItems hands
 * that list to the base adapter.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.clip.ClipPage;

public final class ClipPagerAdapter extends BasePagerAdapter<BasePagerAdapter.PageSpec, BasePagerAdapter.ViewPage> {
	public final List<BasePagerAdapter.PageSpec> pages = new ArrayList<>();

	public ClipPagerAdapter(Context context, FragmentManager fm, @Nullable String searchKeyword) {
		super(context, fm);
		AppComponent component = WireApplication.getComponent(context);
		Profile ownProfile = component.ownProfile();
		// Without authentication or an own profile the list stays empty, so getItems returns an
		// empty list.
		if (!component.isAuthenticated() || ownProfile == null) return;
		// List order fixes the tab positions 0, 1 and 2. The numeric argument and the search
		// keyword pass unchanged into each spec.
		pages.add(ClipPage.createSpec(new BasePagerAdapter.Label(context, R.string.clip_tab_saved), ownProfile, 48, searchKeyword));
		pages.add(ClipPage.createSpec(new BasePagerAdapter.Label(context, R.string.clip_tab_public), ownProfile, 16, searchKeyword));
		pages.add(ClipPage.createSpec(new BasePagerAdapter.Label(context, R.string.clip_tab_received), ownProfile, 32, searchKeyword));
	}

	@Override
	protected final List<BasePagerAdapter.PageSpec> getItems() {
		return pages;
	}
}
