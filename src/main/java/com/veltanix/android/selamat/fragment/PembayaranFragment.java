/*
 * Shows a web page inside the app. newInstance stores the URL in the fragment's arguments.
 * onCreateView inflates a WebView, turns on JavaScript and DOM storage, keeps navigation inside
 * the view and loads that URL.
 */
package com.veltanix.android.selamat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veltanix.android.selamat.R;

/**
 * The payment page of a booking, opened inside the app.
 */
public class PembayaranFragment extends Fragment {
    private static final String ARG_URL = "url";

    /**
     * The URL goes into the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static PembayaranFragment newInstance(String url) {
        PembayaranFragment fragment = new PembayaranFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root of fragment_pembayaran must itself be a WebView, or this cast throws.
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_pembayaran, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links of the payment page stay in this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // requireArguments throws if the fragment was built without newInstance. A null URL just
        // leaves the page blank.
        String url = requireArguments().getString(ARG_URL);
        if (url != null) webView.loadUrl(url);
        return webView;
    }
}
