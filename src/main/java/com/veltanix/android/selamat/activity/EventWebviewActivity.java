/*
 * Hosts a web page in a WebView. The URL is built from the session's event URL plus the user's
 * phone number, and the screen adds a loading logo, swipe-to-refresh and an error panel with a
 * reload button. The pageOk flag links these parts: every load resets it to true, and any load
 * error sets it false and shows the error panel. Content is revealed only when progress reaches
 * 100 while the flag is still true. Links carrying one custom scheme go to an external app, all
 * other links load in place, and back steps through the WebView history before leaving. Page
 * script can close the screen through an object exposed as JSReceiver.
 */
package com.veltanix.android.selamat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.util.AppLogger;
import com.veltanix.android.selamat.util.UiHelper;
import com.veltanix.android.selamat.util.UserSession;
import com.veltanix.android.selamat.widget.LoadingIndicator;

public class EventWebviewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set back to true before each load. Once an error clears it, reaching full progress no longer
     * hides the error panel.
     */
    private boolean pageOk = true;

    /**
     * Initiate WebView
     */
    private WebView webView;
    private ImageView logoView;
    private WebAppInterface jsInterface;

    /**
     * View for progress and error
     */
    private LoadingIndicator loadingIndicator;
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout errorLayout;
    private Button reloadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_event);

        webView = findViewById(R.id.webview);
        logoView = findViewById(R.id.label);
        loadingIndicator = findViewById(R.id.loading_indicator);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        errorLayout = findViewById(R.id.rlError);
        reloadButton = findViewById(R.id.btn_reload);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //For Kitkat and above
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else {
            //For lower versions
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        // Created before setupWebView, which registers it with the page under the name JSReceiver.
        jsInterface = new WebAppInterface(this);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        // setupWebView also starts the first load, so the views and the flag must already be set
        // up.
        setupWebView();

        reloadButton.setOnClickListener(
                view -> onReloadClick(view)
        );
    }

    private void onReloadClick(View v) {
        reload();
    }

    private void setupWebView() {
        // Passing true also clears cached files on disk, so each opening of the screen fetches
        // fresh content.
        webView.clearCache(true);
        // Methods marked @JavascriptInterface on this object can be called from page script, for
        // example JSReceiver.back(...).
        webView.addJavascriptInterface(jsInterface, "JSReceiver");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress reports arrive many times per load. If an error arrives at 40%, pageOk
                // is false by the time progress reaches 100, so the error panel stays and the page
                // stays hidden.
                if (newProgress == 100 && pageOk) {
                    showContent();
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                AppLogger.info("Url page started: " + url);
                // Every navigation shows the logo and spinner again. Only showContent or showError
                // hides them.
                logoView.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppLogger.info("Url page finish: " + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for sub-resources arrive here as well as errors for the main page, so one
                // failing resource is enough to switch to the error panel.
                pageOk = false;
                showError(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.debug("Tag", "shouldOverrideUrlLoading: " + url);
                // The match is a substring test anywhere in the URL. Such URLs go to an external
                // app through ACTION_VIEW. If no app handles them, startActivity throws and a
                // toast is shown instead.
                if (url.contains("gojek://")){
                    try{
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        UiHelper.showToast("Apps Gojek belum terinstall");
                    }
                    // Returning true tells the WebView the app dealt with this navigation, so the
                    // WebView loads nothing on its own.
                    return true;
                } else {
                    // All other URLs stay inside this WebView, loaded once by loadUrl.
                    webView.loadUrl(url);
                }
                return true;
            }
        });

        loadHomeUrl();
    }

    private void showContent() {
        errorLayout.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        // Clears the swipe spinner so a pull-to-refresh ends once the page is shown.
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }

    private void reload() {
        // Clears the error state so the next progress of 100 can reveal the page again.
        pageOk = true;
        /**
         * Hide error layout before refresh action
         */
        errorLayout.setVisibility(View.GONE);

        if (webView != null) {
            logoView.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.VISIBLE);

            if (webView != null) {
                // The current page is compared with the home URL. With event URL E and phone P, a
                // page first opened as E+P loads the home URL again, while a page reached through
                // a link is reloaded in place by script.
                if (webView.getOriginalUrl().contains(UserSession.getEventUrl() + UserSession.getUser().phone)) {
                    loadHomeUrl();
                } else {
                    webView.loadUrl("javascript:window.location.reload( true )");
                }
            } else
                swipeRefresh.setRefreshing(false);

        } else {
            UiHelper.showToast(getString(R.string.message_no_network_connection));
            showError(true);
        }
    }

    private void loadHomeUrl() {
        pageOk = true;
        // The phone number is appended with no separator, so the stored event URL must end exactly
        // where the parameter value belongs.
        String urlWithParam = UserSession.getEventUrl() + UserSession.getUser().phone;
        webView.loadUrl(urlWithParam);
    }

    /**
     * The animate flag only decides whether the error panel appears. The WebView and spinner are
     * hidden in either case.
     */
    private void showError(boolean animate) {
        AppLogger.debug("WEBVIEW", "HIDE");
        webView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);

        if (animate) errorLayout.setVisibility(View.VISIBLE);
        if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
    }

    /**
     * Detecting back button click
     */
    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. The activity closes only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    /**
     * SwipeRefreshLayout Callback
     */
    @Override
    public void onRefresh() {
        // The pull gesture runs the same path as the reload button.
        reload();
    }

    /**
     * Javascript interface for android code
     */
    public class WebAppInterface {
        private Context context;
        private Activity activity;

        // Instantiate the interface and set the context
        WebAppInterface(Context c) {
            context = c;
            activity = (Activity) context;
        }

        @JavascriptInterface
        public void back(String name) {
            finish();
        }
    }

}
