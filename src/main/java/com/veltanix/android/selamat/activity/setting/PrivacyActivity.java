/*
 * Shows the terms web page inside a WebView below an app toolbar. A progress bar tracks page
 * loading and hides once loading reaches 100. Links tapped on the page open in the same WebView.
 */
package com.veltanix.android.selamat.activity.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.BaseActivity;
import com.veltanix.android.selamat.util.UiHelper;

public class PrivacyActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;
    private LinearLayout container;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws if a feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy);

        toolbar         = findViewById(R.id.toolbar);
        webView         = findViewById(R.id.webview_privacy);
        container       = findViewById(R.id.container);
        progressBar     = findViewById(R.id.progress);

        UiHelper.setupToolbar(toolbar, getString(R.string.setting_privacy), this);

        loadPage("https://www.ticketing.example/terms");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadPage(String url) {
        webView.loadUrl(url);
        webView.setWebViewClient(new PrivacyWebViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Activity.setProgress takes a range of 0 to 10000 while the WebView reports 0 to
                // 100, hence the factor: 45 percent becomes 4500.
                PrivacyActivity.this.setProgress(progress * 100);
                PrivacyActivity.this.progressBar.setProgress(progress);

                // Any value under 100 shows the bar again, so a new load after a link tap brings
                // it back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    // Keeps link navigation inside the WebView
    private class PrivacyWebViewClient extends WebViewClient {
        /**
         * Returning true tells the WebView not to handle the URL itself; loadUrl on the same view
         * then starts the new load.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
