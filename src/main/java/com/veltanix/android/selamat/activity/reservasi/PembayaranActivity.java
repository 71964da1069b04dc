/*
 * Hosts a PembayaranFragment built from the intent's "url" extra under a "Pembayaran" toolbar.
 * Back or the home arrow finishes the screen and reopens LandingActivity with CLEAR_TOP.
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
import com.veltanix.android.selamat.fragment.PembayaranFragment;

public class PembayaranActivity extends BaseActivity {
    private PembayaranFragment fragment;

    private Toolbar toolbar;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pemesanan);
        toolbar = findViewById(R.id.toolbar);

        // The url must be read before the fragment is created. It stays null if the intent has no
        // extras.
        loadUrlFromIntent();
        UiHelper.setupToolbar(toolbar, "Pembayaran", this);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and the fragment field stays null.
        if (savedInstanceState == null) {
            fragment = PembayaranFragment.newInstance(url);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment)
                    .commit();
        }
    }

    private void loadUrlFromIntent() {
        Bundle b = getIntent().getExtras();

        if (b != null) url = b.getString("url");
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. CLEAR_TOP then removes any activities above an existing
        // LandingActivity instance.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), LandingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow takes the same path as the back button.
        if (menuItem.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(menuItem);
    }
}
