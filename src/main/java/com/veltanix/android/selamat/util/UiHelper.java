/*
 * Static helpers the screens share. The toast and network check use the application context from
 * BaseApplication and need no activity. Toolbar setup and snackbar need a live activity or view.
 */
package com.veltanix.android.selamat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.veltanix.android.selamat.BaseApplication;
import com.veltanix.android.selamat.widget.LoadingIndicator;

/**
 * Small UI helpers shared by the screens: toolbar setup, toast, snackbar, network and email checks,
 * and the loading indicator.
 */
public final class UiHelper {

    private UiHelper() {
    }

    /**
     * Makes the toolbar the screen's action bar with the given title and an up arrow; the screens
     * close themselves on android.R.id.home.
     */
    public static void setupToolbar(Toolbar toolbar, String title, AppCompatActivity activity) {
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        // getSupportActionBar can return null, and then the title and up arrow are skipped without
        // error.
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void showToast(String message) {
        // The application context means callers need no activity, and the toast is not tied to any
        // one screen.
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        if (manager == null) return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only the active network is checked. Connected means a link is up, not that any server
        // can be reached.
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // Null returns false instead of throwing. Anything else is matched against Android's
        // built-in email pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Shows or hides the indicator and returns the new loading state.
     */
    public static boolean setLoading(LoadingIndicator indicator, boolean loading) {
        // A null indicator is allowed and the state is still returned, so callers can track
        // loading even on screens without one.
        if (indicator != null) {
            indicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        return loading;
    }
}
