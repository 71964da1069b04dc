/*
 * Looks up a parcel receipt number. The check button trims the typed number and stops with a toast
 * on empty input or when there is no network. Otherwise it shows the loading indicator and
 * subscribes to ApiClient.getResi. A result hides the indicator and opens DetailResiActivity; an
 * error hides it and toasts the message. Subscriptions are collected so they end together with the
 * view.
 */
package com.veltanix.android.selamat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.DetailResiActivity;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.model.Resi;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.widget.LoadingIndicator;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Parcel receipt lookup: a found receipt opens DetailResiActivity with it under "resi".
 */
public class TrackingFragment extends Fragment {
    private EditText resiEdit;
    private LoadingIndicator loadingIndicator;
    /**
     * Holds every lookup subscription. Because it is cleared in onDestroyView, a late result does
     * not reach a view that is gone.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tracking, container, false);
        resiEdit = view.findViewById(R.id.et_resi);
        loadingIndicator = view.findViewById(R.id.loading_indicator);
        Button checkButton = view.findViewById(R.id.btn_cek_resi);
        checkButton.setOnClickListener(v -> checkResi());
        return view;
    }

    private void checkResi() {
        // Surrounding spaces are dropped, so "  AB1 " is sent as "AB1" and a field of only spaces
        // counts as empty.
        String noResi = resiEdit.getText().toString().trim();
        if (noResi.isEmpty()) {
            UiHelper.showToast(getString(R.string.tracking_empty));
        } else if (!UiHelper.isNetworkAvailable()) {
            UiHelper.showToast(getString(R.string.message_no_network_connection));
        } else {
            UiHelper.setLoading(loadingIndicator, true);
            // openResi and onResiError touch views and start an activity, so the stream from
            // ApiClient.getResi has to deliver on the main thread.
            disposables.add(ApiClient.getResi(noResi).subscribe(this::openResi, this::onResiError));
        }
    }

    private void openResi(Resi resi) {
        UiHelper.setLoading(loadingIndicator, false);
        startActivity(new Intent(getActivity(), DetailResiActivity.class).putExtra("resi", resi));
    }

    private void onResiError(Throwable t) {
        UiHelper.setLoading(loadingIndicator, false);
        // Appending "" turns a null message into the text "null" instead of handing null to the
        // toast.
        UiHelper.showToast(t.getMessage() + "");
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending lookups but leaves the container usable, so a recreated view can
        // add new ones to it.
        disposables.clear();
        super.onDestroyView();
    }
}
