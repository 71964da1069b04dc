/*
 * Offers two ways to log in: tapping the phone row opens PhoneAuthActivity, and tapping the
 * WhatsApp row hands a URL stored in UserSession to whatever app can view it.
 */
package com.veltanix.android.selamat.activity.auth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.util.UserSession;

public class SelectLoginMethodActivity extends AppCompatActivity {

    private RelativeLayout phoneLayout;
    private RelativeLayout whatsappLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_login_method);

        phoneLayout = findViewById(R.id.rl_telepon);
        whatsappLayout = findViewById(R.id.rl_wa);

        // Action ketika tombol Telepon di klik
        phoneLayout.setOnClickListener(this::onPhoneClick);

        // Action ketika tombol Whatsapp di klik
        whatsappLayout.setOnClickListener(this::onWhatsappClick);
    }

    private void onPhoneClick(final View view) {
        openPhoneAuth();
    }

    private void onWhatsappClick(final View view) {
        openWhatsapp();
    }

    // Open Whatsapp
    private void openWhatsapp() {
        // The URL is read on each tap, so a value saved to UserSession later is picked up without
        // recreating the screen; ACTION_VIEW lets the system pick the app.
        String url = UserSession.getWhatsappUrl();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    // Open PhoneAuth Activity;
    private void openPhoneAuth() {
        Intent intent = new Intent(getApplicationContext(), PhoneAuthActivity.class);
        // This screen is not finished, so back from the phone form returns here.
        startActivity(intent);
    }
}
