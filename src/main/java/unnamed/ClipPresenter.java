/*
 * Connects the clip screen's tabs, scrolling and returning activities to the pages held by the
 * model's pager adapter. Tab events update the view's tab and are forwarded to the page at that
 * position when the page itself listens for tab events. Scroll offsets from the pager's
 * coordinator behavior are pushed to every added page. Activity results, matched by request code,
 * refresh or update pages or start a share. setViewPager and releaseViewPager work as a pair.
 * detachViews clears the view, router and model, which the handlers below check before use.
 */
package unnamed;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;

import javax.inject.Inject;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.components.appbar.ObservableScrollingViewBehavior;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.ui.clip.ClipPage;
import kr.co.zalsario.wire.ui.clip.ClipperActivity;
import kr.co.zalsario.wire.ui.clip.TagEditorActivity;
import kr.co.zalsario.wire.ui.pack_builder.PackBuilderActivity;

final class ClipPresenter implements TabLayout.OnTabSelectedListener, ClipContract.ClipViewContract {
	ClipContract.ClipPresenter model;
	private ClipContract.ClipNavigator router;
	private ClipListContract.ClipListView view;
	/**
	 * Kept in a field so the same listener instance can later be removed in releaseViewPager.
	 */
	private final ObservableScrollingViewBehavior.ScrollOffsetListener scrollListener = new ObservableScrollingViewBehavior.ScrollOffsetListener() {
		@Override
		public final void onOffsetChanged(int position) {
			if (model == null || model.getDelegate() == null) return;
			// A positive offset gives 0, and zero or a negative offset gives 1. For example,
			// offset 12 sends 0 to each page and offset 0 sends 1.
			int visibility = position > 0 ? 0 : 1;
			ClipPagerAdapter adapter = model.getDelegate();
			for (int i = 0; i < adapter.getCount(); i++) {
				BasePagerAdapter.ViewPage item = adapter.getPage(i);
				// Pages that are not yet created or not added to their activity are skipped.
				if (item == null || !item.isAdded()) continue;
				item.onPageSelected(visibility);
			}
		}
	};

	@Override
	public final void onTabSelected(TabLayout.Tab tab) {
		if (view != null) {
			view.updateTab(tab, true);
		}

		if (model != null) {
			// The page at tab.getPosition() gets the event only if it also listens for tab changes.
			BasePagerAdapter.ViewPage item = model.getDelegate().getPage(tab.getPosition());
			if (item != null && item instanceof TabLayout.OnTabSelectedListener) {
				((TabLayout.OnTabSelectedListener) item).onTabSelected(tab);
			}
		}
	}

	@Override
	public final void onTabUnselected(TabLayout.Tab tab) {
		if (view != null) {
			view.updateTab(tab, false);
		}

		if (model != null) {
			BasePagerAdapter.ViewPage item = model.getDelegate().getPage(tab.getPosition());
			if (item != null && item instanceof TabLayout.OnTabSelectedListener) {
				((TabLayout.OnTabSelectedListener) item).onTabUnselected(tab);
			}
		}
	}

	@Override
	public final void onTabReselected(TabLayout.Tab tab) {
		if (view != null) {
			view.updateTab(tab, true);
		}

		if (model != null) {
			BasePagerAdapter.ViewPage item = model.getDelegate().getPage(tab.getPosition());
			if (item != null && item instanceof TabLayout.OnTabSelectedListener) {
				((TabLayout.OnTabSelectedListener) item).onTabReselected(tab);
			}
		}
	}

	@Inject
	ClipPresenter(ClipContract.ClipNavigator router, ClipContract.ClipPresenter model) {
		this.router = router;
		this.model = model;
	}

	@Override
	public final void attachView(TabDelegateBase view) {
		// The cast requires the view to implement ClipListView; any other TabDelegateBase throws
		// ClassCastException.
		this.view = (ClipListContract.ClipListView) view;
	}

	@Override
	public final void detachViews() {
		view = null;
		router = null;
		model = null;
	}

	@Override
	public final void setViewPager(ViewPager viewPager) {
		ObservableScrollingViewBehavior behavior = findScrollingBehavior(viewPager);
		if (behavior != null) {
			behavior.addScrollListener(scrollListener);
		}
	}

	@Override
	public final void releaseViewPager(ViewPager viewPager) {
		ObservableScrollingViewBehavior behavior = findScrollingBehavior(viewPager);
		if (behavior != null) {
			behavior.removeScrollListener(scrollListener);
		}
	}

	@Nullable
	private static ObservableScrollingViewBehavior findScrollingBehavior(ViewPager pager) {
		// Only a pager laid out inside a CoordinatorLayout can carry the behavior. Otherwise this
		// returns null and no listener is registered.
		if (!(pager.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) return null;
		CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) pager.getLayoutParams()).getBehavior();
		if (behavior != null && behavior instanceof ObservableScrollingViewBehavior) return (ObservableScrollingViewBehavior) behavior;
		return null;
	}

	@Override
	public final boolean canSelectPage(int tabPosition) {
		// With no router or model, or a model that is not ready, the requested tab is shown with
		// an empty search keyword and true is returned. Otherwise the navigator's onResume runs
		// and false is returned.
		if (router == null || model == null || !model.isReady()) {
			showTab("", tabPosition);
			return true;
		}
		router.onResume();
		return false;
	}

	private void addClipToPages(@Nullable String clipId, int packId) {
		int pageCount;
		// An empty or null clip id, or a missing model or adapter, ends the call without touching
		// any page.
		if (TextUtils.isEmpty(clipId) || model == null || model.getDelegate() == null) return;
		ClipPagerAdapter adapter = model.getDelegate();
		for (pageCount = 0; pageCount < adapter.getCount(); ++pageCount) {
			BasePagerAdapter.ViewPage item = adapter.getPage(pageCount);
			if (item == null || !(item instanceof ClipPage)) continue;
			((ClipPage) item).updateClipCount(clipId, packId);
		}
	}

	@Override
	public final boolean onActivityResult(int requestCode, int result, Intent data) {
		boolean processed = true;
		// Request codes match those ClipRouter starts: 258 for the pack builder, 259 for the tag
		// editor, 260 for the clipper and 264 for data-save settings. A result of -1 is Android's
		// RESULT_OK.
		switch (requestCode) {
			case 258: {
				if (-1 == result) {
					String tags = PackBuilderActivity.getPackId(data);
					if (!TextUtils.isEmpty(tags)) {
						// A non-empty pack id is shared as plain text through the router's
						// chooser.
						router.handleIntent(new Intent("android.intent.action.SEND").putExtra("android.intent.extra.TEXT", tags).setType("text/plain"));
					}
					break;
				}
				break;
			}

			case 259: {
				if (-1 == result) {
					String tags = TagEditorActivity.getPageFromResult(data);
					if (!(TextUtils.isEmpty(tags) || model == null || model.getDelegate() == null)) {
						ClipPagerAdapter adapter = model.getDelegate();
						for (int i = 0; i < adapter.getCount(); ++i) {
							BasePagerAdapter.ViewPage item = adapter.getPage(i);
							if (item == null || !(item instanceof ClipPage)) continue;
							((ClipPage) item).refreshPageItem(tags);
						}
					}
				}
				break;
			}

			case 260: {
				if (-1 == result) {
					Pair clipInfo = ClipperActivity.parseResult(data);
					if (clipInfo != null) {
						// The pair's first element is the clip id and its second is an Integer
						// pack id, unboxed here.
						addClipToPages((String) clipInfo.first, ((Integer) clipInfo.second).intValue());
					}
				}
				break;
			}
			case 264: {
				// Runs for any result code, reading the stored auto-save setting back into the
				// view.
				boolean autoSave = WireApplication.getComponent().preferences().get(SettingsPreferences.class).isAutoSave();
				this.view.setAutoSave(autoSave);
				break;
			}
			default:
				// Unknown codes return false, telling the caller the result was not handled here.
				processed = false;
		}
		return processed;
	}

	@Override
	public final void showTab(String keyword, int tabPosition) {
		if (model == null || model.getDelegate() == null) return;
		BasePagerAdapter.ViewPage item = model.getDelegate().getPage(tabPosition);
		if (item == null) return;
		// Only the page at tabPosition receives the keyword; a null page is skipped.
		item.onSearchChanged(keyword);
	}
}
