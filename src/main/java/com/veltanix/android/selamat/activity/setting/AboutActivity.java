package com.veltanix.android.selamat.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.util.UiHelper;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout container;
    private LinearLayout content;

    private TextView instagram;
    private TextView copyright;
    private TextView tiketux;
    private TextView facebook;
    private TextView twitter;
    private TextView website;

    private LinearLayout layoutInsta;
    private LinearLayout layoutFb;
    private LinearLayout layoutTwit;
    private LinearLayout layoutWebsite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tentang_aplikasi);

        toolbar         = findViewById(R.id.toolbar);

        UiHelper.setupToolbar(toolbar, "Tentang Aplikasi", this);

        container       = findViewById(R.id.container);
        content         = findViewById(R.id.content);
        twitter         = findViewById(R.id.twitter);
        facebook        = findViewById(R.id.facebook);
        website         = findViewById(R.id.website);
        tiketux         = findViewById(R.id.tiketux);
        copyright       = findViewById(R.id.copyright);
        instagram        = findViewById(R.id.instagram);

        layoutWebsite   = findViewById(R.id.layout_website);
        layoutFb        = findViewById(R.id.layout_fb);
        layoutTwit      = findViewById(R.id.layout_twit);
        layoutInsta     = findViewById(R.id.layout_insta);

        // The version text is a fixed string, so it changes only when this line does.
        tiketux.setText("Selamat versi 1.2.6");
        copyright.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish() closes the screen, and the item is still passed to the superclass, whose return
        // value is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.copyright) {
            Intent intent;
            try {
                // getLaunchIntentForPackage returns null when the package is not installed, so
                // addFlags then throws a NullPointerException and the catch builds the browser
                // intent instead. NEW_TASK starts the other app in its own task.
                intent = this.getPackageManager()
                        .getLaunchIntentForPackage("com.veltanix.android.tiketux");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                // The app is not installed: open the website instead
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ticketing.example"));
            }
            startActivity(intent);
        }
    }
}
