/*
 * Shows the settings screen. Three switches write local preferences directly. The private-profile
 * switch sends a profile update to the server and changes the stored and in-memory profile only
 * after the request succeeds. onCreate seeds every switch from the profile and preferences, and
 * the single change listener is attached in onStart and detached in onStop. pendingUpdates marks a
 * request in flight by switch id; it blocks a second request and the back button until
 * ProfileUpdateCallback clears it on success or failure. A failure reverts the switch and opens a
 * dialog whose confirm button retries through confirmListener.
 */
package kr.co.zalsario.wire.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.R;

import java.lang.ref.WeakReference;

import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.model.Profile;

import org.chromium.chrome.browser.preferences.PreferencesLauncher;
import org.chromium.chrome.browser.snackbar.Snackbar;
import org.chromium.net.NetworkChangeNotifier;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.ActionCallback;
import unnamed.AppComponent;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.DialogUtils;
import unnamed.PageCallback;
import unnamed.Realm;
import com.afollestad.materialdialogs.MaterialDialog;

public class SettingsActivity extends BaseActivity
  implements View.OnClickListener, ActionCallback {
  
  private SwitchCompat profileFlagSwitch;
  private SwitchCompat showCapturedPageSwitch;
  private SwitchCompat newFollowerSwitch;
  private SwitchCompat clipCounterSwitch;
  
  private View capturedPageView;

  private SettingsPreferences settingsPreferences;
  private Profile profile;
  /**
   * True while a server update for that switch id is in flight. Only the private-profile switch id
   * is ever stored here: it is set before enqueueing and reset to false by the callback.
   */
  private final SparseBooleanArray pendingUpdates = new SparseBooleanArray();
  
  /**
   * One listener serves all four switches and dispatches on view id. It also fires for setChecked
   * calls made by this class, so each branch must tolerate being entered again by its own changes.
   */
  private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (profile == null) {
        return;
      }

      switch (buttonView.getId()) {
        case R.id.profile_flag_switch:
          // A switch that already matches the profile needs no request. This check also stops the
          // programmatic setChecked calls in revertSwitch and onProfileUpdated from re-entering
          // here and sending another update.
          if (isChecked == profile.hasFlag(Profile.FLAG_PRIVATE)) {
            return;
          }

          // While a request is in flight, the user's toggle is undone by snapping back to the
          // stored flag. That setChecked re-enters this listener and returns at the match check
          // above.
          if (pendingUpdates.get(R.id.profile_flag_switch, false)) {
            profileFlagSwitch.setChecked(profile.hasFlag(Profile.FLAG_PRIVATE));
          } else if (!isChecked) {
            new MaterialDialog.Builder(SettingsActivity.this)
              .title(R.string.settings_private_off_title)
              .content(R.string.settings_private_off_content)
              .positiveText(android.R.string.ok)
              .negativeText(android.R.string.cancel)
              .cancelable(false)
              .onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  switch (which) {
                    case POSITIVE:
                      updateProfileFlag(false);
                      break;
                    default:
                      profileFlagSwitch.setChecked(true);
                      break;
                  }
                }
              })
              .show();
          } else {
            updateProfileFlag(true);
          }
          break;
        case R.id.captured_page_switch:
          if (settingsPreferences == null) {
            return;
          }

          settingsPreferences.setShowCapturedPage(isChecked);
          // The captured-page layout is visible only while the switch is off, matching the initial
          // visibility set in onCreate.
          capturedPageView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
          break;
        case R.id.new_follower_switch:
          if (settingsPreferences == null) {
            return;
          }

          settingsPreferences.setCanNotifyNewFollower(isChecked);
          break;
        case R.id.clip_counter_switch:
          if (settingsPreferences == null) {
            return;
          }

          settingsPreferences.setCanNotifyClipCounter(isChecked);
          break;
      }
    }
  };
  
  /**
   * Retry action for the offline and error dialogs: on OK it toggles the profile's current private
   * flag. A failed request leaves profile unchanged, so toggling asks for the same value again.
   * For example, a failed attempt to turn private on (flag clear) retries with true.
   */
  private MaterialDialog.SingleButtonCallback confirmListener = new MaterialDialog.SingleButtonCallback() {
    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
      if (DialogAction.POSITIVE != which) {
        return;
      }

      if (profile != null) {
        updateProfileFlag(!profile.hasFlag(Profile.FLAG_PRIVATE));
      }
    }
  };
  
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_settings);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    assert getSupportActionBar() != null;
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    
    settingsPreferences = getAppComponent().preferences().get(SettingsPreferences.class);
    profile = getAppComponent().ownProfile();
    
    // The own profile is required: without it the private switch has nothing to reflect or update,
    // so creation fails at once.
    if (profile == null) {
      throw new IllegalStateException("null profile");
    }

    profileFlagSwitch = (SwitchCompat) findViewById(R.id.profile_flag_switch);
    profileFlagSwitch.setChecked(profile.hasFlag(Profile.FLAG_PRIVATE));
    
    showCapturedPageSwitch = (SwitchCompat) findViewById(R.id.captured_page_switch);
    showCapturedPageSwitch.setChecked(settingsPreferences.isShowCapturedPage());

    capturedPageView = findViewById(R.id.captured_page_switch_layout);
    capturedPageView.setVisibility(settingsPreferences.isShowCapturedPage() ? View.GONE : View.VISIBLE);

    newFollowerSwitch = (SwitchCompat) findViewById(R.id.new_follower_switch);
    newFollowerSwitch.setChecked(settingsPreferences.canNotifyNewFollower());
    
    clipCounterSwitch = (SwitchCompat) findViewById(R.id.clip_counter_switch);
    clipCounterSwitch.setChecked(settingsPreferences.canNotifyClipCounter());
    
    findViewById(R.id.setting_search).setOnClickListener(this);
    findViewById(R.id.setting_startup).setOnClickListener(this);
    findViewById(R.id.setting_data).setOnClickListener(this);
  }

  @Override protected void onStart() {
    super.onStart();
    // Listeners are attached only after onCreate has set the initial checked states, so seeding
    // the switches never writes a preference or sends a request.
    profileFlagSwitch.setOnCheckedChangeListener(checkedChangeListener);
    showCapturedPageSwitch.setOnCheckedChangeListener(checkedChangeListener);
    newFollowerSwitch.setOnCheckedChangeListener(checkedChangeListener);
    clipCounterSwitch.setOnCheckedChangeListener(checkedChangeListener);
  }

  @Override protected void onStop() {
    profileFlagSwitch.setOnCheckedChangeListener(null);
    showCapturedPageSwitch.setOnCheckedChangeListener(null);
    newFollowerSwitch.setOnCheckedChangeListener(null);
    clipCounterSwitch.setOnCheckedChangeListener(null);
    super.onStop();
  }
  
  @Override protected final void injectComponent(AppComponent component) {
  }

  @Override protected final void onNativeLoadFailed() {
    finish();
  }

  @Override public void onBackPressed() {
    // Counts in-flight updates. Back navigation, including the toolbar home button that routes
    // here, is ignored until every pending request has finished.
    int sum = 0;
    for (int i=0; i<pendingUpdates.size(); i++) {
      sum += pendingUpdates.valueAt(i) ? 1 : 0;
    }

    if (sum == 0) {
      super.onBackPressed();
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.setting_search:
        PreferencesLauncher.launchSettingsPage(this, null);
        break;
      case R.id.setting_startup:
        Intent startPage = new Intent(this, StartPageSettingActivity.class);
        // Forwards this screen's intent data, which the start-page screen uses to prefill a custom
        // URL when none is stored.
        startPage.setData(this.getIntent().getData());
        startActivity(startPage);
        break;
      case R.id.setting_data:
        startActivity(new Intent(this, DataSaveSettingActivity.class));
    }
  }
  
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The offline path uses this dialog and the failed-while-online path uses showErrorState.
   * Both retry through confirmListener.
   */
  @Override public final void showOfflineState() {
    DialogUtils.showDialog(this, confirmListener, null);
  }

  @Override public final void showErrorState() {
    DialogUtils.showWideDialog(this, confirmListener, null);
  }

  /**
   * Requests a change to the private bit only. The new flags start from the current profile's
   * flags, so other bits are kept. For example, flags with the private bit set and value false
   * send the same flags minus that bit. Nothing local changes until the server accepts.
   */
  private void updateProfileFlag(boolean value) {
    final Profile updated = new Profile();
    updated.setFlag(profile.getFlag());
    if (value) {
      updated.addFlag(Profile.FLAG_PRIVATE);
    } else {
      updated.removeFlag(Profile.FLAG_PRIVATE);
    }

    final ProfileUpdateCallback callback = new ProfileUpdateCallback(this) {
      @Override
      protected final void onProfileUpdated(Profile profileObj) {
        // Runs inside the transaction opened by onSuccess, updating the stored record and then
        // the in-memory profile.
        profileObj.setFlag(updated.getFlag());

        // After the stored record, the in-memory profile takes the new flags and the switch is set
        // to match. The snackbar appears only when the profile became private.
        profile.setFlag(updated.getFlag());
        boolean hasFlag = profile.hasFlag(Profile.FLAG_PRIVATE);
        if (hasFlag) {
          Snackbar snackbar = Snackbar.make(getString(R.string.settings_private_on_snackbar));
          snackbar.mSingleLine = false;
          snackbarManager.showSnackbar(snackbar);
        }

        profileFlagSwitch.setChecked(hasFlag);
      }

      @Override
      protected final void revertSwitch() {
        // The in-memory profile is unchanged until success, so resetting to it undoes the user's
        // toggle.
        profileFlagSwitch.setChecked(profile.hasFlag(Profile.FLAG_PRIVATE));
      }
    };

    if (profile != null) {
      // When offline, no request is sent: the switch is reverted and the offline dialog offers a
      // retry.
      if (!NetworkChangeNotifier.isOnline()) {
        callback.revertSwitch();
        showOfflineState();
        return;
      }

      // Only one request runs at a time, so a toggle made during a pending update is undone.
      if (pendingUpdates.get(callback.switchId, false)) {
        callback.revertSwitch();
        return;
      }

      pendingUpdates.put(callback.switchId, true);
      getAppComponent().apiServices().v2Api.updateProfile(profile.getObjectId(), Profile.buildFrom(updated)).enqueue(callback);
    }
  }

  /**
   * Retrofit callback for a profile update. It holds the activity weakly and, through switchId,
   * clears the same pendingUpdates entry that updateProfileFlag set. Subclasses supply how to
   * apply the result and how to undo the switch.
   */
  abstract static class ProfileUpdateCallback extends PageCallback<Void> {
    private final WeakReference<SettingsActivity> activityRef;
    private final int switchId;

    ProfileUpdateCallback(SettingsActivity profileActivity) {
      this.activityRef = new WeakReference<>(profileActivity);
      this.switchId = R.id.profile_flag_switch;
    }

    @Override public final void onSuccess(Response<Void> response) {
      SettingsActivity profileActivity = activityRef.get();
      if (profileActivity == null) {
        return;
      }

      // Cleared first so the back button works again even if the database step throws.
      profileActivity.pendingUpdates.put(switchId, false);

      Realm realm = null;
      try {
        realm = profileActivity.getAppComponent().realm();
        // If no stored record is found, only the in-memory profile is updated, with no
        // transaction. Otherwise the update runs inside a transaction. The finally block closes
        // the realm on every path.
        Profile profile = Profile.findByObjectId(realm, profileActivity.profile.getObjectId());
        if (profile == null) {
          onProfileUpdated(profileActivity.profile);
          return;
        }

        realm.beginTransaction();
        onProfileUpdated(profile);
        realm.commitTransaction();
      } finally {
        if (realm != null) {
          realm.close();
        }
      }
    }
    
    protected abstract void revertSwitch();
    protected abstract void onProfileUpdated(Profile profile);
    
    @Override public void onFailure(Call<Void> call, Throwable t) {
      super.onFailure(call, t);
      // The switch is reverted before the activity check. Then the pending mark is cleared and a
      // dialog is chosen by connectivity: the error dialog when online, the offline dialog
      // otherwise.
      revertSwitch();

      SettingsActivity profileActivity = activityRef.get();
      if (profileActivity == null) {
        return;
      }

      profileActivity.pendingUpdates.put(switchId, false);

      if (NetworkChangeNotifier.isOnline()) {
        profileActivity.showErrorState();
      } else {
        profileActivity.showOfflineState();
      }
    }
  }
}
