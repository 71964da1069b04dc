/*
 * Hosts a PemesananFragment under a "Detail Pemesanan" toolbar. Back or the home arrow finishes
 * the screen and reopens LandingActivity with CLEAR_TOP.
 */
package com.veltanix.android.selamat.activity.reservasi;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.activity.LandingActivity;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.fragment.PemesananFragment;

public class PemesananActivity extends BaseActivity {
    private PemesananFragment fragment;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pemesanan);
        toolbar = findViewById(R.id.toolbar);

        UiHelper.setupToolbar(toolbar, "Detail Pemesanan", this);

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores its own copy.
        if (savedInstanceState == null) {
            fragment = PemesananFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // After this activity finishes, CLEAR_TOP removes any activities above an existing
        // LandingActivity instance.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), LandingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow reuses the back-button path instead of only finishing.
        if (menuItem.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }
}
