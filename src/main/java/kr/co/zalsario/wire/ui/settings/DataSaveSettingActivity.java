/*
 * Lets the user toggle three data-saving options, each switch bound to one SettingsPreferences
 * value. onCreate first loads the preferences, then sets each switch from its stored value. Only
 * after that does it attach one shared listener that writes every later change back, choosing the
 * setter by view id. Up navigation is routed through onBackPressed.
 */
package kr.co.zalsario.wire.ui.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;

import unnamed.AppComponent;

/**
 * Data saving settings: saving pages automatically, saving them to external storage, and showing
 * the saved pages. Each switch writes straight to SettingsPreferences.
 */
public class DataSaveSettingActivity extends BaseActivity {

    private SettingsPreferences settingsPreferences;
    private SwitchCompat autoSaveSwitch;
    private SwitchCompat externalSwitch;
    private SwitchCompat showSavedPageSwitch;

    /**
     * One listener serves all three switches and picks the setter from the changed view's id. An
     * id outside the three cases falls through the switch and changes nothing.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.auto_data_save_switch:
                    settingsPreferences.setAutoSave(isChecked);
                    break;
                case R.id.save_mode_with_external_switch:
                    settingsPreferences.setSaveModeExternal(isChecked);
                    break;
                case R.id.show_saved_page_switch:
                    settingsPreferences.setShowSavedPage(isChecked);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_save_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // This field must be assigned before the listeners are attached below, because the shared
        // listener writes through it.
        settingsPreferences = getAppComponent().preferences().get(SettingsPreferences.class);

        autoSaveSwitch = (SwitchCompat) findViewById(R.id.auto_data_save_switch);
        // Each switch is set from its stored value before any listener is attached, so this
        // initial setChecked does not write the same value back to the preferences.
        autoSaveSwitch.setChecked(settingsPreferences.isAutoSave());
        externalSwitch = (SwitchCompat) findViewById(R.id.save_mode_with_external_switch);
        externalSwitch.setChecked(settingsPreferences.isSaveModeExternal());
        showSavedPageSwitch = (SwitchCompat) findViewById(R.id.show_saved_page_switch);
        showSavedPageSwitch.setChecked(settingsPreferences.isShowSavedPage());

        // Listeners are attached last, so only changes made from here on, such as the user's
        // toggles, reach the preferences.
        autoSaveSwitch.setOnCheckedChangeListener(checkedChangeListener);
        externalSwitch.setOnCheckedChangeListener(checkedChangeListener);
        showSavedPageSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected final void injectComponent(AppComponent component) {
    }

    @Override
    protected final void onNativeLoadFailed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is handled like the back key rather than with finish, and the method returns true
            // to consume the item.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
