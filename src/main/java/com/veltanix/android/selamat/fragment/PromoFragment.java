/*
 * Inflates the promo layout and wires its button to start EventWebviewActivity.
 */
package com.veltanix.android.selamat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.EventWebviewActivity;

/**
 * Promo tab: its button opens the event page.
 */
public class PromoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promo, container, false);
        // The intent carries no extras, so EventWebviewActivity opens the same way on every tap
        // and has to decide on its own what to show.
        view.findViewById(R.id.btn_event).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), EventWebviewActivity.class)));
        return view;
    }
}
