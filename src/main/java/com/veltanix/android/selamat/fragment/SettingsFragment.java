/*
 * Shows the app's preference screen, fills in a fixed version text and asks for confirmation
 * before logging out. A click on the logout entry opens a yes/no dialog; confirming signs out of
 * Firebase, clears the stored session, starts the login-method screen and finishes this activity
 * together with those below it in the task that share its affinity.
 */
package com.veltanix.android.selamat.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.auth.SelectLoginMethodActivity;
import com.veltanix.android.selamat.util.UserSession;

public class SettingsFragment extends PreferenceFragment {

	private Preference mLogoutPreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// findPreference returns null when a key is missing from R.xml.preferences, so both keys
		// must exist there or the calls below throw.
		Preference mVersionPreference = findPreference("versi");
		mLogoutPreference = findPreference("logout");

		mVersionPreference.setSummary("1.2.6");

		mLogoutPreference.setOnPreferenceClickListener(preference -> onLogoutClick(preference));
	}

	private boolean onLogoutClick(Preference preference) {
		return showLogoutDialog();
	}

	private boolean showLogoutDialog() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
		builder.setMessage("Apakah anda yakin ingin logout");
		builder.setCancelable(true);
		builder.setPositiveButton("Ya", this::onConfirmLogout);
		builder.setNegativeButton("Tidak", SettingsFragment::onCancelLogout);
		builder.create().show();

		// Returning false reports the click as not handled by this listener.
		return false;
	}

	private void onConfirmLogout(DialogInterface dialog, int which) {
		logout();
	}

	private static void onCancelLogout(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	private void logout() {
		FirebaseAuth.getInstance().signOut();

		UserSession.clearSession();

		startActivity(new Intent(getActivity(), SelectLoginMethodActivity.class));
		getActivity().finishAffinity();
	}
}
