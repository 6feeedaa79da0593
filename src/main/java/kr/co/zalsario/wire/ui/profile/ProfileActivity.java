/*
 * Shows one profile: a header with name, description, circular thumbnail, cover and follow button,
 * plus a tabbed ViewPager of clip and profile-list pages. injectComponent builds the Dagger
 * component that fills profilePresenter and menuPresenter. onCreate then looks up the views and
 * attaches this activity to the presenter. The ProfileContract.View methods, such as showAdapter,
 * showProfile, hideError and updateProfile, are the entry points through which the screen is
 * filled, and most page-walking methods share the adapter stored by showAdapter. Search menu state
 * lives in searchActive and searchExpanded, and a network observer registered between onStart and
 * onStop keeps the offline bar and the selected page in step with connectivity.
 */
package kr.co.zalsario.wire.ui.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.zalsario.wire.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.lang.reflect.Field;

import javax.inject.Inject;

import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.base.BasePagerAdapter;
import kr.co.zalsario.wire.base.BasePagerAdapter.ViewPage;
import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.clip.ClipPage;
import kr.co.zalsario.wire.ui.widget.OfflineNotificationBar;

import org.chromium.net.NetworkChangeNotifier;
import org.chromium.third_party.android.swiperefresh.MaterialProgressDrawable;

import unnamed.ActionCallback;
import unnamed.AgreementDialog;
import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.ButtonStyler;
import unnamed.ClipListContract;
import unnamed.CropCircleStrokeTransformation;
import unnamed.DaggerProfileComponent;
import unnamed.ProfileComponent;
import unnamed.ProfileContract;
import unnamed.ProfileModule;
import unnamed.ProfilePagerAdapter;

/**
 * 프로파일 상세 정보를 제공하는 액티비티.
 */
public class ProfileActivity
        extends BaseActivity
        implements ProfileContract.View,
                   ActionCallback,
                   NetworkChangeNotifier.ConnectionTypeObserver {

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private TextView nameView;

    private TextView descriptionView;

    private ImageView thumbnailView;

    private View ownerView;

    private View headerView;

    private ImageView coverView;

    private AppCompatButton actionButton;

    /**
     * 새로고침 화면.
     */
    private MaterialProgressDrawable refreshDrawable;

    /**
     * 원형 썸네일
     */
    private Transformation circleTransform;
    /**
     * Holds the agreement dialog opened by showPermissionRationale; it is dismissed and dropped
     * before a new one is made and again in onDestroy, so this field keeps at most one.
     */
    private Dialog progressDialog;

    /**
     * Dependency injection.
     */
    @Inject
    public ProfileContract.Presenter profilePresenter;

    /**
     * ActionBar 메뉴 뷰 담당 객체이다.
     */
    @Inject
    public ProfileContract.MenuPresenter menuPresenter;

    /**
     * 검색 동작 뷰.
     */
    private SearchView searchView;
    /**
     * Found in onCreateOptionsMenu and null until the menu is inflated, which is why
     * updateSearchState, setTitle, clearItems and onOptionsItemSelected return early when it is
     * missing.
     */
    private MenuItem searchMenuItem;

    /**
     * 검색 메뉴 아이템 확장/축소 여부.
     */
    private boolean searchExpanded;

    /**
     * Only setOfflineMode sets this, from its offlineFeed flag, and isOfflineMode returns it.
     * setOfflineBarVisible does not touch it.
     */
    private boolean offlineMode;

    /**
     * Last search state applied to the menu item by updateSearchState or setTabsEnabled.
     * updateSearchState compares against it to skip repeated work, onPrepareOptionsMenu reapplies
     * it, and onOptionsItemSelected swallows taps on the search item while it is true.
     */
    private boolean searchActive;

    /**
     * 네트워크 유무를 알리는 {@link View} 객체.
     */
    private OfflineNotificationBar offlineBar;

    /**
     * Built in injectComponent and cleared in onDestroy. Its model supplies the profile used for
     * the own-profile checks and the tab label counts, and it backs getDataSource.
     */
    private ProfileComponent component;
    /**
     * This is set by showAdapter. hideError, setOfflineMode, reloadPages and setItemsToPage use it
     * without a null check, so they must only run after showAdapter.
     */
    private ProfilePagerAdapter pagerAdapter;

    /**
     * 프로파일 정보를 로드하기 위한 액티비티를 담당하는 인텐트를 생성한다.
     *
     * @param context 안드로이드 컨텍스트
     * @param profile 프로파일 정보 객체
     * @return 프로파일 액티비티 인텐트
     */
    public static Intent createIntent(final Context context, final Profile profile) {
        // Each profile field goes into its own extra under a fixed string key, so the code reading
        // this intent must use the same keys; three of them carry the clip, follower and following
        // counts. A null profile fails here with a NullPointerException.
        final Intent intent = new Intent(context, ProfileActivity.class);

        intent.putExtra("ProfileActivityContract.Navigator.Extra.Profile.Id", profile.getObjectId());
        intent.putExtra("ProfileActivityContract.Navigator.Extra.Profile.Name", profile.getName());
        intent.putExtra("ProfileActivityContract.Navigator.Extra.Profile.Description", profile.getDescription());
        intent.putExtra("ProfileActivityContract.Navigator.Extra.Profile.Thumbnail", profile.getPicId());

        intent.putExtra("ProfileActivityContract.Navigator.Extra.Profile.Num.Clip", profile.getNumClip());
        intent.putExtra("ProfileActivityContract.Navigator.Extra.Profile.Num.Follower", profile.getNumFollower());
        intent.putExtra("ProfileActivityContract.Navigator.Extra.Profile.Num.Following", profile.getNumFollowing());

        intent.putExtra("ProfileActivityContract.Navigator.Extra.Profile.Flag", profile.getFlag());

        return intent;
    }

    /**
     * 초기화 작업.
     *
     * @param savedInstanceState 상태 저장 객체
     */
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls below, or every lookup returns
        // null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_activity);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // Java assertions are off unless enabled, so this only records the expectation; a missing
        // action bar would instead fail with a NullPointerException on the next line.
        assert getSupportActionBar() != null;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().show();

        // The circular transformation uses a white stroke whose width comes from a dimension
        // resource; showProfile applies it to every thumbnail load.
        circleTransform = new CropCircleStrokeTransformation(ContextCompat.getColor(this, R.color.white), getResources().getDimensionPixelSize(R.dimen.profile_thumbnail_stroke_width));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current page created instead of destroyed, so
        // scrolling back does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        nameView = (TextView) findViewById(R.id.name);
        descriptionView = (TextView) findViewById(R.id.description);
        thumbnailView = (ImageView) findViewById(R.id.thumbnail);
        coverView = (ImageView) findViewById(R.id.cover);
        actionButton = (AppCompatButton) findViewById(R.id.button_action);
        headerView = findViewById(R.id.header);
        ownerView = findViewById(R.id.owner);

        // Done only after every view field is looked up, so a callback the presenter makes during
        // attachView finds the views set. profilePresenter is an injected field, so
        // injectComponent has to have run before this line.
        profilePresenter.attachView(this);

        offlineMode = false;
        searchView = null;
        searchActive = false;
        // searchExpanded starts true, so an empty query on tab 0 already clears the page title in
        // queryTextListener before any collapse has happened.
        searchExpanded = true;
    }

    /**
     * 검색 모드 뷰 객체를 생성한다.
     *
     * @param searchView 기존 검색 객체
     * @return 검색 뷰
     */
    private SearchView createSearchView(final SearchView searchView) {
        // The view is built once and reused: a non-null argument is returned untouched, so the
        // styling below runs only on the first call.
        if (searchView != null) {
            return searchView;
        }

        final SearchView sv = new SearchView(this.getBaseContext());

        sv.setQueryHint(getResources().getString(R.string.menu_search_hint));
        sv.setOnQueryTextListener(queryTextListener);

        // A very large maximum width keeps the view from being capped, so it can stretch across
        // the toolbar.
        sv.setMaxWidth(32767);

        final TextView searchText = (TextView) sv.findViewById(R.id.search_src_text);

        searchText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorSearchText));
        searchText.setHintTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorSearchText));

        // TextView's private cursor drawable field is set by reflection to recolor the cursor; if
        // the field is missing or cannot be set, the exception is caught and the default cursor
        // stays.
        try {
            final Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");

            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchText, R.drawable.shape_search_cursor);

        }
        catch (Exception e) {
            new StringBuilder("setSearchMode, ").append(e.getMessage());
        }

        final TypedValue typedVal = new TypedValue();

        // Resolves the theme's action bar height attribute to a resource id and uses that size as
        // left padding, so the text starts one action bar height from the left edge.
        getTheme().resolveAttribute(android.R.attr.actionBarSize, typedVal, true);

        final int mFinalResId = typedVal.resourceId;

        sv.setPadding(getResources().getDimensionPixelSize(mFinalResId), 0,
                      0, 0);

        // The close button gets the material clear icon tinted white with SRC_IN, which keeps the
        // icon's shape and replaces its colors.
        final ImageView vCloseBtn = (ImageView) sv.findViewById(R.id.search_close_btn);

        vCloseBtn.setImageResource(R.drawable.abc_ic_clear_material);
        vCloseBtn.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        return sv;
    }

    /**
     * 액션바 메뉴 아이템 보여질지 말지 설정한다.
     *
     * @param visible 보여질지 보여질지 않을지 여부
     */
    private void setSearchMenuVisible(final boolean visible) {
        // Visibility and enabled state always change together, so a hidden item is also not
        // selectable. searchMenuItem must already be set.
        searchMenuItem.setVisible(visible);
        searchMenuItem.setEnabled(visible);
    }

    /**
     * ActionBar의 Mode.SEARCH 또는 Mode.NONE 상태를 적용한다.
     *
     * @param mode 검색 모드 여부
     */
    private void applyMode(final int mode) {
        // Values other than NONE and SEARCH are ignored. SEARCH puts searchView in as the action
        // view with the white icon and searchExpandListener; NONE removes the action view and the
        // listener and shows the light icon.
        if (mode != ProfileActivity.Mode.SEARCH && mode != ProfileActivity.Mode.NONE) {
            return;
        }

        final boolean searching = mode == ProfileActivity.Mode.SEARCH;

        final View actionView = searching ? searchView : null;
        final int icon = searching ? R.drawable.ic_search_white : R.drawable.ic_search_light;
        final int title = searching ? R.string.menu_search_hint : R.string.menu_search_hint;
        final MenuItemCompat.OnActionExpandListener expandCallback = searching ? searchExpandListener : null;

        searchMenuItem.setActionView(actionView);
        searchMenuItem.setIcon(icon);
        searchMenuItem.setTitle(title);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, expandCallback);
    }


    /**
     * 액션바 검색 모드가 변경될 때 호출된다.
     *
     * @param active 검색 모드 실행 여부
     * @param force  <code>TRUE</code> 상태 업데이트 강제 실행
     */
    private void updateSearchState(final boolean active, final boolean force) {

        // Without force, nothing happens unless active differs from searchActive. Example: active
        // true with searchActive false creates the search view if needed, shows the item in SEARCH
        // mode and sets searchActive to true; active false shows the item in NONE mode for the
        // user's own profile and hides it for anyone else.
        if (searchMenuItem == null) {
            return;
        }

        if (force || (active != searchActive)) {

            if (active) {
                searchView = createSearchView(searchView);

                setSearchMenuVisible(true);
                applyMode(ProfileActivity.Mode.SEARCH);
            }
            else {
                /* ActionBar search is not executed for other user */
                if (component.getModel().getProfile().isOwn()) {
                    setSearchMenuVisible(true);
                    applyMode(ProfileActivity.Mode.NONE);
                }
                else {
                    setSearchMenuVisible(false);
                }
            }

            searchActive = active;
        }
    }

    /**
     * 검색메뉴 초기화.
     *
     * @param menu ActionBar 메뉴 객체
     * @return 메뉴 생성 완료 여부
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The search item is kept so the other search methods can reach it; until this runs they
        // treat the menu as absent.
        getMenuInflater().inflate(R.menu.menu_profile, menu);

        searchMenuItem = menu.findItem(R.id.menu_item_search);

        return true;
    }

    /**
     * 검색메뉴 초기화.
     *
     * @param menu ActionBar 메뉴 객체
     * @return 메뉴 초기화 완료 여부
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        // Every menu prepare reapplies the last applied search state, so a freshly inflated or
        // re-prepared item matches it.
        updateSearchState(searchActive, true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        // Pending Picasso loads are cancelled so they do not deliver into the views of a destroyed
        // activity.
        if (thumbnailView != null) {
            getAppComponent().picasso().cancelRequest(thumbnailView);
        }

        if (coverView != null) {
            getAppComponent().picasso().cancelRequest(coverView);
        }

        if (profilePresenter != null) {
            profilePresenter.detachView();
            // The presenters are nulled so the null checks in onStart, onStop and hideEmpty
            // skip them after destroy.
            profilePresenter = null;
        }

        if (menuPresenter != null) {
            menuPresenter.detachView();
            menuPresenter = null;
        }

        // A showing dialog is dismissed first, since a dialog left open when its activity is
        // destroyed leaks its window.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = null;
        }

        // The component is dropped last; getComponent returns null after this point.
        component = null;

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        getAppComponent().memoryCache().trimMemory(-1);

        // 네트워크 상태 관찰자 설정
        NetworkChangeNotifier.addConnectionTypeObserver(this);

        // The presenter is registered as a tab listener only if it implements the interface;
        // instanceof is false for null, so no separate null check is needed. onStop removes it the
        // same way, keeping the registrations paired.
        if (tabLayout != null && profilePresenter instanceof TabLayout.OnTabSelectedListener) {
            tabLayout.addOnTabSelectedListener((TabLayout.OnTabSelectedListener) profilePresenter);
        }

        // Each start attaches the pager to the presenter and each stop detaches it, so the two
        // calls stay paired across the activity's visible lifetime.
        if (viewPager != null && profilePresenter != null) {
            profilePresenter.attachPager(viewPager);
        }
    }

    @Override
    protected void onStop() {
        // Teardown mirrors onStart: cache trim, observer removal, tab listener removal and pager
        // detach all run before super.onStop().
        getAppComponent().memoryCache().trimMemory(-1);

        // 네트워크 상태 관찰 등록 해제
        NetworkChangeNotifier.removeConnectionTypeObserver(this);

        if (tabLayout != null && profilePresenter instanceof TabLayout.OnTabSelectedListener) {
            tabLayout.removeOnTabSelectedListener((TabLayout.OnTabSelectedListener) profilePresenter);
        }

        if (viewPager != null && profilePresenter != null) {
            profilePresenter.detachPager(viewPager);
        }

        super.onStop();
    }

    @Override
    protected final void onNativeLoadFailed() {
        // A failed native library load closes the screen.
        finish();
    }

    /**
     * dependency injection.
     *
     * @param appComponent 엡 공용 컴포넌트
     */
    @Override
    protected final void injectComponent(final AppComponent appComponent) {

        // ProfileModule receives this activity, and inject then fills the @Inject fields
        // profilePresenter and menuPresenter. The component is kept for getComponent and for the
        // model used elsewhere.
        this.component = DaggerProfileComponent.builder()
                                               .appComponent(appComponent)
                                               .profileModule(new ProfileModule(this))
                                               .build();

        this.component.inject(this);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores whether the offline bar is currently visible; it is false when the bar was never
        // inflated.
        outState.putBoolean("ProfileActivityContract.Extra.OfflineTabInflated", offlineBar != null && offlineBar.getVisibility() == View.VISIBLE);

    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState == null) {
            return;
        }

        // This key holds whether the offline bar was visible, not only whether it was inflated.
        // Restoring goes through setOfflineBarVisible, so true inflates and shows the bar, and false
        // hides it if it exists.
        setOfflineBarVisible(savedInstanceState.getBoolean("ProfileActivityContract.Extra.OfflineTabInflated", false));
    }

    /**
     * Backpress 를 처리한다.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 메뉴 아이템 클릭 이벤트 처리.
     *
     * @param item 메뉴 아이템
     * @return 메뉴 처리 여부
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Before the menu exists, nothing is handled here and false is returned.
        if (searchMenuItem == null) {
            return false;
        }

        /* the search item is consumed while search mode is active */
        final boolean closeAction = ((item.getItemId() == R.id.menu_item_search) && searchActive);

        if (closeAction) {
            return true;
        }

        // Other items go to menuPresenter first and reach the base class only when the presenter
        // returns false.
        return (menuPresenter.onMenuItemSelected(item) || super.onOptionsItemSelected(item));
    }

    /**
     * 엑티비티 결과 처리.
     *
     * @param requestCode 엑티비티 요청 코드
     * @param resultCode  엑티비티 결과 코드
     * @param data        요청된 엑티비티 결과 정보
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The presenter sees the result first; a true return means it handled it and the base
        // class is skipped.
        if (profilePresenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Only requestCode and grantResults go to the presenter; the permission names reach only
        // the base class, and only when the presenter declines.
        if (profilePresenter.onRequestPermissionsResult(requestCode, grantResults)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLabel(final BasePagerAdapter.Label label, final int position) {
    }

    /**
     * 현재 프로파일 Activity 컴포넌트를 리턴한다.
     *
     * @return the profile activity component
     */
    @Override
    public final ProfileComponent getComponent() {
        return component;
    }

    @Override
    public final void showAdapter(final ProfilePagerAdapter pagerAdapter) {

        // The adapter is stored before the view checks, so methods that walk pages can use it even
        // if the pager or tabs are missing.
        this.pagerAdapter = pagerAdapter;

        if (viewPager == null || tabLayout == null) {
            return;
        }

        viewPager.setAdapter(this.pagerAdapter);

        if (profilePresenter != null) {
            profilePresenter.attachPager(viewPager);
        }

        // refreshTabs is handed to AppUtils.attachWhenLaidOut as the runnable, together with the
        // tab layout and the pager.
        AppUtils.attachWhenLaidOut(tabLayout, viewPager, new Runnable() {

            @Override
            public void run() {
                refreshTabs();
            }
        });

        // hideError walks the new adapter's pages to set the label counts and ends with
        // refreshTabs.
        hideError();
    }

    @Override
    public final void showProfile(final Profile profile) {
        // Every view is null-checked, so views absent from the layout are simply skipped.
        if (nameView != null) {
            nameView.setText(profile.getName());
        }

        if (descriptionView != null) {
            descriptionView.setText(profile.getDescription());
        }

        if (thumbnailView != null) {
            // An earlier thumbnail load is cancelled first so a slower old request cannot
            // overwrite the new picture.
            getAppComponent().picasso().cancelRequest(thumbnailView);

            final RequestCreator request = getAppComponent().picasso().load(profile.getPictureUrl())
                                                        .transform(circleTransform)
                                                        .resizeDimen(R.dimen.profile_thumbnail, R.dimen.profile_thumbnail)
                                                        .centerCrop()
                                                        .error(R.drawable.ic_profile);

            // Without a loading spinner, the default profile icon is used as placeholder. With
            // one, no placeholder is set, so the spinner stays in the view until the load ends,
            // and the callback stops and clears it on success or error alike.
            if (refreshDrawable == null) {
                request.placeholder(R.drawable.ic_profile);
                request.into(thumbnailView, null);
            }
            else {
                request.into(thumbnailView, new Callback() {

                    @Override
                    public void onSuccess() {
                        if (refreshDrawable != null) {
                            refreshDrawable.stop();
                            refreshDrawable = null;
                        }
                    }

                    @Override
                    public void onError() {
                        if (refreshDrawable != null) {
                            refreshDrawable.stop();
                            refreshDrawable = null;
                        }
                    }
                });
            }
        }

        // The cover loads without a transformation, a placeholder or an error image.
        if (coverView != null) {
            getAppComponent().picasso().cancelRequest(coverView);
            getAppComponent().picasso().load(profile.getCoverUrl()).into(coverView, null);
        }

        // The follow button is hidden for the user's own profile, and also when
        // Profile.isOwnObjectIDFromPreference matches the id; otherwise it is shown, wired to
        // followClickListener and styled from the profile's flag.
        if (actionButton != null) {
            if (profile.isOwn()) {
                actionButton.setVisibility(View.GONE);
                actionButton.setOnClickListener(null);
            }
            else if (Profile.isOwnObjectIDFromPreference(getBaseContext(), profile.getObjectId())) {
                actionButton.setVisibility(View.GONE);
                actionButton.setOnClickListener(null);
            }
            else {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(followClickListener);

                ButtonStyler.styleButton(actionButton, profile.getFlag());
            }
        }

        if (ownerView != null) {
            if (profile.isOwn()) {
                ownerView.setVisibility(View.VISIBLE);
            }
            else {
                ownerView.setVisibility(View.GONE);
            }
        }

        // Only the user's own header is clickable, and followClickListener then reloads the model.
        if (headerView != null) {
            if (profile.isOwn()) {
                headerView.setOnClickListener(followClickListener);
            }
            else {
                headerView.setOnClickListener(null);
            }
        }
    }

    @Override
    public final void showEmpty() {
    }

    @Override
    public final void refreshTabs() {
        // Both the tabs and the adapter are needed; without either, nothing changes.
        if (tabLayout == null || pagerAdapter == null) {
            return;
        }

        pagerAdapter.notifyDataSetChanged();

        // Loops over the adapter's page count and marks only the tab at the selected position.
        // Example: three pages with tab 1 selected give updateTab(tab0, false), updateTab(tab1,
        // true) and updateTab(tab2, false); a missing tab comes back as null and updateTab skips
        // it.
        for (int currentPosition = 0; currentPosition < pagerAdapter.getCount(); currentPosition++) {
            updateTab(tabLayout.getTabAt(currentPosition), (currentPosition == tabLayout.getSelectedTabPosition()));
        }
    }

    @Override
    public final void updateTab(final TabLayout.Tab tab, final boolean selected) {
        if (pagerAdapter == null || tab == null) {
            return;
        }

        // The custom tab view is created once, from the page at the tab's position; later calls
        // only change its selected state. A missing page leaves the tab without a custom view.
        if (tab.getCustomView() == null) {
            final BasePagerAdapter.ViewPage page = pagerAdapter.getPage(tab.getPosition());
            tab.setCustomView((page != null) ? page.createTabView() : null);
        }

        if (tab.getCustomView() != null) {
            tab.getCustomView().setSelected(selected);
        }
    }

    @Override
    public final void setTabPosition(final int tabPosition) {

    }

    @Override
    public final void hideError() {
        // Rewrites each page's label count from the loaded profile. ClipPage labels take the clip
        // count; ProfileListPage labels take the following count for filter 4 and the follower
        // count for filter 8, so a follower list for a profile with 120 followers gets offset 120.
        // Pages with no label or with any other filter keep their value.
        for (int currentPosition = 0; currentPosition < pagerAdapter.getCount(); currentPosition++) {

            final BasePagerAdapter.ViewPage page = pagerAdapter.getPage(currentPosition);

            if (page == null) {
                continue;
            }

            final BasePagerAdapter.Label label = BasePagerAdapter.State.getLabel(page.state);

            if (label == null) {
                continue;
            }

            if (page instanceof ClipPage) {
                label.offset = component.getModel().getProfile().getNumClip();
            }

            else if (page instanceof ProfileListPage) {
                switch (page.state.filter) {
                    case 4: // following list
                        label.offset = component.getModel().getProfile().getNumFollowing();
                        break;
                    case 8: // follower list
                        label.offset = component.getModel().getProfile().getNumFollower();
                        break;
                    default:
                        break;
                }
            }
        }

        // refreshTabs then notifies the adapter and resets the selected state once, after all
        // labels are set.
        refreshTabs();
    }

    @Override
    public final void showErrorState() {

    }

    @Override
    public final void setTitle(final CharSequence query) {
        if (searchMenuItem == null) {
            return;
        }

        // The search item is expanded before the query is set; setQuery with submit true also runs
        // queryTextListener's submit handler when the text is not empty, which passes the text to
        // the presenter.
        MenuItemCompat.expandActionView(searchMenuItem);

        if (searchView != null) {
            searchView.setQuery(query, true);
        }
    }

    @Override
    public final void clearItems() {
        // Collapsing the expanded action view also runs searchExpandListener's collapse handler
        // when one is set, which clears searchExpanded.
        if ((searchMenuItem != null) && MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
            MenuItemCompat.collapseActionView(searchMenuItem);
        }
    }

    @Override
    public final void setOfflineBarVisible(final boolean visible) {

        // The ViewStub is inflated only once; inflate replaces the stub in the layout, so the
        // inflated bar is kept in offlineBar for later calls. Each show also refreshes its offline
        // state from the current network status.
        if (visible) {
            if (offlineBar == null) {
                final ViewStub viewStub = (ViewStub) findViewById(R.id.stub_notification);

                offlineBar = (OfflineNotificationBar) viewStub.inflate();

                offlineBar.setOnClickListener(offlineBarClickListener);
            }

            if (offlineBar.getVisibility() != View.VISIBLE) {
                offlineBar.setVisibility(View.VISIBLE);
            }

            offlineBar.setOffline(!NetworkChangeNotifier.isOnline());

        }

        else if (offlineBar != null) {
            // Hiding never inflates the stub, so a bar that was never shown stays absent.
            if (offlineBar.getVisibility() != View.GONE) {
                offlineBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final boolean isAutoSave() {
        return false;
    }

    @Override
    public final boolean isOfflineMode() {
        return offlineMode;
    }

    @Override
    public final boolean isOffline() {
        return false;
    }

    @Override
    public final void setAutoSave(final boolean autoSave) {

    }

    @Override
    public final void showOfflineState() {

    }

    @Override
    public final void setOfflineMode(final boolean offlineFeed, final boolean underAutoSave, final String title) {
        // Only ClipPage pages are switched, and one whose current label text equals title is
        // skipped. offlineMode is stored after the loop, however many pages changed.
        for (int currentPosition = 0; currentPosition < pagerAdapter.getCount(); currentPosition++) {

            final BasePagerAdapter.ViewPage page = pagerAdapter.getPage(currentPosition);

            if ((page == null) || ! (page instanceof ClipPage)) {
                continue;
            }

            final BasePagerAdapter.Label oldLabel = BasePagerAdapter.State.getLabel(page.state);

            if (oldLabel != null && oldLabel.text.equals(title)) {
                continue;
            }

            ((ClipPage) page).setOfflineMode(offlineFeed, underAutoSave);
        }

        offlineMode = offlineFeed;
    }

    @Override
    public final void reloadPages() {
        for (int currentPosition = 0; currentPosition < pagerAdapter.getCount(); currentPosition++) {
            final ViewPage page = pagerAdapter.getPage(currentPosition);

            if ((page == null) || !(page instanceof ViewPage)) {
                continue;
            }

            // A page is reset with onFilterChanged(0) only if it can scroll up or has a non-zero
            // column span; other pages are left as they are.
            if (page.canScrollUp() || (page.getColumnSpan() != 0)) {
                page.onFilterChanged(0);
            }
        }
    }

    @Override
    public final void hideProgress() {

    }

    @Override
    public final void setItemsToPage(final Item[] items, final ViewPage page) {

        // Null or empty item arrays return at once, so no adapter is notified.
        if ((items == null) || (items.length == 0)) {
            return;
        }

        for (int currentPosition = 0; currentPosition < pagerAdapter.getCount(); currentPosition++) {

            final ViewPage loadedPage = pagerAdapter.getPage(currentPosition);

            // Each item replaces the row of the same profile in every ProfileListPage except the
            // given one, so both lists show its latest state. Each target is notified once after.
            if ((loadedPage == null)
                || !(loadedPage instanceof ProfileListPage)
                || loadedPage.equals(page)) {
                continue;
            }

            final ProfileListPage profilePage = (ProfileListPage) loadedPage;

            for (int index = 0; index < items.length; index++) {
                profilePage.adapter.updateItem(items[index]);
            }

            // Notified once per page, after all items are updated, rather than once per item.
            profilePage.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setPageTitle(final ViewPage page, final String title) {

        // Every ProfileListPage other than the given one loads the profile named by title.
        for (int currentPosition = 0; currentPosition < pagerAdapter.getCount(); currentPosition++) {

            final ViewPage loadedPage = pagerAdapter.getPage(currentPosition);

            if ((loadedPage == null)
                || !(loadedPage instanceof ProfileListPage)
                || loadedPage.equals(page)) {
                continue;
            }

            ((ProfileListPage) loadedPage).loadProfile(title);
        }
    }

    @Override
    public final void hideEmpty() {
        // After onDestroy the presenter is null and the call is skipped; otherwise it runs the
        // presenter's profile action.
        if (profilePresenter == null) {
            return;
        }

        profilePresenter.onProfileActionClicked();
    }

    @Override
    public final void onConnectionTypeChanged(final int connectionType) {
        // The connectivity status is read once and used for both the bar and the selected page.
        final boolean online = NetworkChangeNotifier.isOnline();

        if (offlineBar != null) {
            offlineBar.setOffline(!online);
        }

        if (tabLayout == null || pagerAdapter == null) {
            return;
        }

        try {
            // Only the page of the selected tab is told about the change; a missing page or an
            // out-of-range position is caught below and ignored.
            pagerAdapter.getPage(tabLayout.getSelectedTabPosition()).onVisibilityChanged(online);

        }
        catch (final ArrayIndexOutOfBoundsException | NullPointerException exception) {
            // the selected page may not be available yet
        }
    }

    @Override
    public final void showPermissionRationale() {
        // Any dialog already held is dismissed and dropped first, so this field never leaves two
        // open. AgreementDialog.createDialog may return null, and then nothing is shown.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog = null;
        }

        progressDialog = AgreementDialog.createDialog(this);

        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public final ClipListContract.ClipNavigator getNavigator() {
        // The menu presenter doubles as the clip navigator.
        return this.menuPresenter;
    }

    @Override
    public final ClipListContract.ClipDataSource getDataSource() {
        // The model from the component is the data source, so this needs a component that has not
        // been cleared by onDestroy.
        return this.component.getModel();
    }

    @Override
    public final void showLoading() {
        // Builds a spinner tied to the header view and colored with the accent color.
        // showThumbnail puts it into the thumbnail but also stops it, so start() must come after
        // that call or the spinner would stay still.
        refreshDrawable = new MaterialProgressDrawable(this, headerView);
        refreshDrawable.setBackgroundColor(0xfffafafa);
        refreshDrawable.setAlpha(255);
        refreshDrawable.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorAccent));

        showThumbnail(refreshDrawable);

        refreshDrawable.start();
    }

    @Override
    public final void showThumbnail(final Drawable drawable) {
        if (thumbnailView != null) {
            thumbnailView.setImageDrawable(drawable);
        }

        // Any spinner is stopped when a drawable is shown; refreshDrawable itself is kept, so
        // showProfile's load callback still clears it later.
        if (refreshDrawable != null) {
            refreshDrawable.stop();
        }
    }

    @Override
    public final void updateProfile(final Profile profile) {
        // Nothing happens before showAdapter has stored an adapter, not even the header update.
        if (pagerAdapter == null) {
            return;
        }

        for (int currentPosition = 0; currentPosition < pagerAdapter.getCount(); currentPosition++) {
            final ViewPage loadedPage = pagerAdapter.getPage(currentPosition);

            if ((loadedPage == null)
                || !(loadedPage instanceof ViewPage)) {
                continue;
            }

            // Every loaded page is told first, then showProfile refreshes the header from the same
            // profile.
            loadedPage.onProfileChanged(profile);
        }

        showProfile(profile);
    }

    @Override
    public final void setAppBarExpanded(final boolean expanded, final int offset) {
        // An offset of -1 means use the selected tab's position. Example: expanded false, offset
        // -1 and tab 2 selected give position 2, with collapsing and displacing both true, so the
        // page title is cleared, search collapses and updateSearchState(false, false) runs. With
        // expanded true, offset 0 and tab 0 selected, neither branch runs and search is turned on.
        final int position = offset == -1 ? tabLayout.getSelectedTabPosition() : offset;

        final boolean collpasing = !expanded && (offset == -1);
        final boolean displacing = tabLayout.getSelectedTabPosition() != 0;

        if (collpasing || displacing) {
            if (collpasing) {
                profilePresenter.updatePageTitle("", 0);
            }

            clearItems();
        }

        updateSearchState(expanded && position == 0, false);
    }

    @Override
    public final void setTabsEnabled(boolean enabled, int position) {
        // Only an enabled first tab changes anything: search is switched on directly, and
        // searchActive is set so a following updateSearchState(true, false) does nothing. Other
        // calls leave search untouched.
        if (enabled && position == 0) {
            searchView = createSearchView(searchView);
            setSearchMenuVisible(true);
            applyMode(ProfileActivity.Mode.SEARCH);
            searchActive = true;
        }
    }

    /**
     * 프로파일 액션 버튼 및 헤더 클릭 이벤트 처리기.
     */
    private final View.OnClickListener followClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // One listener serves both the follow button and the header and branches on the
            // clicked view id.
            switch (view.getId()) {
                case R.id.button_action:
                    if (actionButton == null) {
                        return;
                    }

                    // When the presenter reports true, the button's listener is removed, so
                    // further taps do nothing until showProfile wires it again.
                    if (profilePresenter.onProfileActionClicked()) {
                        actionButton.setOnClickListener(null);
                    }

                    break;

                case R.id.header:
                    // A header click reloads the model if there is one.
                    if (component.getModel() != null) {
                        component.getModel().reload();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 네트워크 안내 바 터치 이벤트 처리기. 온라인이면 안내 바를 숨기고 페이지를 다시 불러온다.
     */
    private final View.OnClickListener offlineBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Taps while offline are ignored, so the bar stays up until the network returns.
            if (!NetworkChangeNotifier.isOnline()) {
                return;
            }

            setOfflineBarVisible(false);

            if (pagerAdapter != null && viewPager != null) {
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    BasePagerAdapter.ViewPage page = pagerAdapter.getPage(i);

                    if (page == null) {
                        continue;
                    }

                    // Clip pages get setSelectionMode with true and with whether they are the
                    // current item; profile list pages are reloaded with onFilterChanged(0) only
                    // when their swipe refresh mode is non-zero.
                    if (page instanceof ClipPage) {
                        ((ClipPage) page).setSelectionMode(true, viewPager.getCurrentItem() == i);
                    }
                    else if (page instanceof ProfileListPage) {
                        ProfileListPage profilePage = (ProfileListPage) page;

                        if (profilePage.swipeRefresh.mode != 0) {
                            ((ProfileListPage) page).onFilterChanged(0);
                        }
                    }
                }
            }
        }
    };

    /**
     * 검색 메뉴 아이템 확장/축소 이벤트 처리기.
     */
    private final MenuItemCompat.OnActionExpandListener searchExpandListener = new MenuItemCompat.OnActionExpandListener() {

        @Override
        public boolean onMenuItemActionExpand(final MenuItem item) {
            // searchExpanded is set before the check, so that part of the condition always holds
            // here; the title is cleared only when the query is empty and the presenter's selected
            // tab is 0. Returning true lets the expansion go ahead.
            searchExpanded = true;

            final String name = searchView != null ? searchView.getQuery().toString() : null;

            if (name.isEmpty()
                && searchExpanded
                && (profilePresenter.getSelectedTab() == 0)) {
                profilePresenter.updatePageTitle("", 0);
            }

            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(final MenuItem item) {
            // Once collapsed, an emptied query no longer clears the title in onQueryTextChange.
            // Returning true lets the collapse go ahead.
            searchExpanded = false;

            return true;
        }
    };

    /**
     * 검색 액션바 텍스트 변경 이벤트 처리기. 검색어 변경 이벤트를 뷰와 모델에 동시에 적용한다.
     */
    private final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

        /**
         * 사용자가 검색어를 제출(submit) 하려는 경우, 버튼이 눌린 경우 호출된다.
         */
        @Override
        public boolean onQueryTextSubmit(final String newText) {
            // clearFocus is posted to run after the current submit event rather than inside it.
            if (searchView != null) {
                searchView.post(new Runnable() {

                    @Override
                    public void run() {
                        searchView.clearFocus();
                    }
                });
            }

            // The presenter applies the submitted text to the pager's current page. Returning
            // false leaves SearchView's own submit handling in place.
            profilePresenter.updatePageTitle(newText, viewPager.getCurrentItem());

            return false;
        }

        /**
         * 검색어가 변경되면 호출된다. 검색어가 비워지면 검색을 초기화한다.
         */
        @Override
        public boolean onQueryTextChange(final String newText) {
            // Clears the title only for an empty query while the view counts as expanded and the
            // presenter's selected tab is 0; any other change is ignored here. Returning false
            // keeps SearchView's default handling.
            if (newText.isEmpty() && searchExpanded && (profilePresenter.getSelectedTab() == 0)) {
                profilePresenter.updatePageTitle("", 0);
            }

            return false;
        }
    };

/**
 * 검색 및 펼친 Actionbar 조정 모드 열거체.
 */
static final class Mode {

    /**
     * 검색하지 않는 모드.
     */
    protected static final int NONE = 1;

    /**
     * 검색 모드.
     */
    protected static final int SEARCH = 2;

    private static final int[] modes = new int[] {
        NONE, SEARCH,
    };

    /**
     * The private constructor keeps Mode a holder of the int constants that applyMode checks.
     */
    private Mode() {
    }
}
}
