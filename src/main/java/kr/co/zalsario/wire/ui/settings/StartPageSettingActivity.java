/*
 * Lists homepage entries in a HomepageAdapter and commits the chosen entry to AccountPreferences
 * only in onDestroy. There it saves the homepage URL, keeps the custom URL, adds a shortcut for
 * enabled entries and logs an analytics event when something changed. lastPosition holds the
 * selection at opening, used to detect a change. prevPosition holds the last accepted selection,
 * which the custom-URL dialog receives so that onResult can restore it after an invalid URL. Both
 * positions survive recreation through the saved-state bundle.
 */
package kr.co.zalsario.wire.ui.settings;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import com.google.android.gms.R;

import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;

import org.chromium.chrome.browser.ShortcutHelper;

import unnamed.AppUtils;
import unnamed.AppComponent;
import unnamed.HomepageAdapter;
import unnamed.HomepageEntry;
import unnamed.UrlDialog;

/**
 * Let a user choose a start page from among pre-defined items or custom
 * web address.
 */
public class StartPageSettingActivity extends BaseActivity implements HomepageAdapter.ItemSelectionListener, UrlDialog.Callback {
  private AccountPreferences accountPreferences;
  private HomepageAdapter homepageAdapter;
  private int lastPosition, prevPosition;
  
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_start_page_setting);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    assert getSupportActionBar() != null;
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    
    homepageAdapter = new HomepageAdapter(this, false);
    lastPosition = prevPosition = homepageAdapter.getSelectedPosition();

    RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
    recycler.setHasFixedSize(true);
    recycler.setAdapter(homepageAdapter);

    accountPreferences = getAppComponent().preferences().get(AccountPreferences.class);
    
    AppUtils.logAnalyticsEvent("set_start_page_setting", 1, null, this);
  }

  @Override protected void onStart() {
    super.onStart();
    homepageAdapter.addObserver(this);
  }

  @Override protected void onStop() {
    homepageAdapter.removeObserver(this);
    super.onStop();
  }
  
  @Override protected void onDestroy() {
    if (homepageAdapter != null) {
      int position = homepageAdapter.getSelectedPosition();
      HomepageEntry item = homepageAdapter.getEntry(position);
      boolean isCustom = item != null && "custom".equals(item.id);

      // Runs when the selection moved or when custom is selected, because the custom URL can be
      // edited without moving the selection.
      if ((lastPosition != position) || isCustom) {
        boolean shouldEvent = false;
        boolean isCustomChanged = false;
        String selectedUrl = null;

        if (item != null) {
          // A preselected custom entry has no URL of its own: the stored custom URL is its URL.
          selectedUrl = isCustom && TextUtils.isEmpty(item.url) ? accountPreferences.getHomepageCustomUrl() : item.url;
          if (item.enabled) {
            ShortcutHelper.addShortcut$3406be0e(item);
          }
        }

        if (isCustom) {
          String prevCustomUrl = accountPreferences.getHomepageCustomUrl();
          // Counts as changed when no custom URL was stored yet or the stored one differs. For
          // example, a stored empty value with a selected URL gives true. The stored value is then
          // overwritten.
          isCustomChanged = (prevCustomUrl == null) || prevCustomUrl.isEmpty() || !prevCustomUrl.equals(selectedUrl);
          accountPreferences.setHomepageCustomUrl(selectedUrl);
        }

        accountPreferences.setHomepageUrl(selectedUrl);

        // The event is logged only for a real change: reselecting custom with the same URL and no
        // position move logs nothing.
        shouldEvent = isCustomChanged || (lastPosition != position);

        if (shouldEvent) {
          AppUtils.logAnalyticsEvent("set_start_page", -1, accountPreferences.getHomepageUrl(), this);
        }
      }
    }
    super.onDestroy();
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("StartPageSettingActivitExtra.LastPosition", lastPosition);
    outState.putInt("StartPageSettingActivitExtra.PrevPosition", prevPosition);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    if (savedInstanceState != null) {
      // Restoring the positions makes a recreated screen compare against the selection at first
      // opening, not the one reread in onCreate.
      lastPosition = savedInstanceState.getInt("StartPageSettingActivitExtra.LastPosition", -1);
      prevPosition = savedInstanceState.getInt("StartPageSettingActivitExtra.PrevPosition", -1);
      
      accountPreferences = getAppComponent().preferences().get(AccountPreferences.class);
    }
  }

  @Override protected final void injectComponent(AppComponent component) {
  }
  
  @Override protected final void onNativeLoadFailed() {
    finish();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public final void onItemSelected(HomepageEntry item, boolean isChecked) {
    // The custom entry asks for a URL, prefilled from the first non-empty of: the entry's URL, the
    // stored custom URL, then this screen's intent data. The dialog gets prevPosition before it is
    // updated below, so it still holds the selection to fall back on.
    if (item.id.equals("custom") && isChecked) {
      String url = item.url;
      if (TextUtils.isEmpty(url)) {
        url = accountPreferences.getHomepageCustomUrl();
      }

      if (TextUtils.isEmpty(url)) {
        Uri data = getIntent().getData();
        if (data != null) {
          url = data.toString();
        }
      }

      UrlDialog urlDialog = new UrlDialog(item, this, prevPosition, this);
      urlDialog.show(url);
    }
    if (isChecked) {
      prevPosition = homepageAdapter.getSelectedPosition();
    }
  }

  @Override public final void onResult(boolean isValid, int previewIndex) {
    // Only a rejected URL needs handling. The selection and prevPosition return to previewIndex,
    // the position that was passed to the dialog.
    if (isValid || homepageAdapter == null) {
      return;
    }

    homepageAdapter.setSelectedPosition(previewIndex);
    prevPosition = previewIndex;
  }
}
