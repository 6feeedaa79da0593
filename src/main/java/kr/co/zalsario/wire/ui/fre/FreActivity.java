package kr.co.zalsario.wire.ui.fre;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.WireApplication;

import unnamed.AuthManager;
import unnamed.DaggerFreComponent;
import unnamed.FreComponent;
import unnamed.FreContract;
import unnamed.FreModule;
import unnamed.FreNavigatorImpl;
import unnamed.FrePagerAdapter;
import unnamed.FrePresenter;

/**
 * Host of the first-run flow: a pager of the first-run pages with Skip and Next buttons and a
 * progress footer. FreMediator (a retained fragment) holds the flow's state and work, the page
 * presenter sets the buttons for the current page, and the navigator moves through the pages.
 * Started by FreMediator.launchFreIfNeeded with the original launch intent as the PendingIntent
 * extra "Extra.FreChromeLaunchIntent", which the navigator answers when the flow ends.
 */
public class FreActivity extends AppCompatActivity implements FreContract.FreView {
    /**
     * Set by FreComponent.inject.
     */
    public FreNavigatorImpl pagerController;

    /**
     * Set by FreComponent.inject.
     */
    public FrePresenter pagePresenter;

    /**
     * The first-run component, built in onCreate.
     */
    public FreComponent component;

    private ViewPager pager;
    private View nextButton;
    private View skipButton;
    private View footer;

    private final ViewPager.SimpleOnPageChangeListener pageChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (pagePresenter != null) {
                pagePresenter.reloadCurrentPage();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fre);
        pager = (ViewPager) findViewById(R.id.fre_pager);
        nextButton = findViewById(R.id.fre_next_button);
        skipButton = findViewById(R.id.fre_skip_button);
        footer = findViewById(R.id.fre_footer);
        pager.addOnPageChangeListener(pageChangeListener);

        // The module finds or adds the retained FreMediator fragment, which calls
        // setPagerAdapter once the activity is created.
        DaggerFreComponent.FreComponentBuilder builder = DaggerFreComponent.builder();
        builder.appComponent = WireApplication.getComponent(this);
        builder.freModule = new FreModule(this);
        component = new DaggerFreComponent(builder, (byte) 0);
        component.inject(this);
        pagePresenter.attachView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        pagePresenter.onStart();
        pagePresenter.reloadCurrentPage();
    }

    @Override
    protected void onStop() {
        pagePresenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        pager.removeOnPageChangeListener(pageChangeListener);
        pagePresenter.detachView();
        pagerController.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps to the previous page, but once signed up not from the profile page (2) back onto
        // the sign-in page, which has nothing left to do; on the first page it abandons the flow as
        // Skip does (the launch intent answered as cancelled, local data wiped).
        if (component.getPresenter().canGoBack()) {
            if (getCurrentPage() != 2 || !component.getPresenter().getState().signedIn) {
                pagePresenter.onPageSelected(-1);
            }
            return;
        }
        pagerController.skip();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 257 is the interactive Google sign-in FreMediator starts on this activity.
        if (requestCode == 257) {
            if (resultCode == RESULT_OK && data != null) {
                component.getPresenter().handleSignInResult(AuthManager.getSignInResult(data));
            } else {
                pagePresenter.onSignInCancelled();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets the click listener of the Next and Skip buttons, or removes it with null.
     */
    public void setNavigationListener(@Nullable View.OnClickListener listener) {
        nextButton.setOnClickListener(listener);
        skipButton.setOnClickListener(listener);
    }

    @Override
    public void setCurrentPage(int page, boolean animated) {
        pager.setCurrentItem(page, animated);
        pagePresenter.reloadCurrentPage();
    }

    @Override
    public void setPagerAdapter(FrePagerAdapter adapter) {
        pager.setAdapter(adapter);
        pagePresenter.reloadCurrentPage();
    }

    @Override
    public FreContract.FrePresenter getPresenter() {
        return component.getPresenter();
    }

    @Override
    public FreContract.FrePageView getPagePresenter() {
        return pagePresenter;
    }

    @Override
    public int getCurrentPage() {
        return pager.getAdapter() != null ? pager.getCurrentItem() : -1;
    }

    @Override
    public FreComponent getComponent() {
        return component;
    }

    @Override
    public void showToast(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    @Override
    public void setNextVisible(boolean visible) {
        nextButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSkipVisible(boolean visible) {
        skipButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void resetButtons() {
        setNextVisible(true);
        setNextEnabled(true);
        setSkipVisible(true);
    }

    @Override
    public void setFooterVisible(boolean visible) {
        footer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgress() {
        setFooterVisible(true);
    }
}
