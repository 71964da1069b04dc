/*
 * Shows the update prompt and, when its button is tapped, sends the user to this package's store
 * listing. It tries the store app's market URI first and falls back to the web listing when no
 * installed app can handle that URI.
 */
package com.veltanix.android.selamat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.veltanix.android.selamat.R;

/**
 * Shown by the splash screen when the remote version code is newer than this build: asks the user
 * to update and opens this package's store page.
 */
public class UpdateActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        findViewById(R.id.btn_update).setOnClickListener(this::onUpdateClick);
    }

    private void onUpdateClick(final View view) {
        String packageName = getPackageName();
        try {
            // The package name is read from the running build, so the same code opens the right
            // listing for whatever application id the build has.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app installed: open the store page in a browser instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
