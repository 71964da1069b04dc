/*
 * Screen that shows the settings fragment under a toolbar titled from a string resource, and
 * closes when the toolbar's up arrow is tapped.
 */
package com.veltanix.android.selamat.activity.setting;

import android.os.Bundle;
import android.view.MenuItem;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.fragment.SettingsFragment;
import com.veltanix.android.selamat.util.UiHelper;

/**
 * Hosts SettingsFragment (version, logout, about, changelog, privacy) under a toolbar.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        UiHelper.setupToolbar(findViewById(R.id.toolbar), getString(R.string.setting_title), this);

        // The fragment is added only on a fresh start: after recreation the fragment manager
        // restores it itself, and replacing again would build a second instance.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen; the call to super still runs afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
