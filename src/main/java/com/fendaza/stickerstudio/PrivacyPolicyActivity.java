/*
 * Loads the privacy policy page, whose URL comes from a string resource, into a WebView with
 * JavaScript and zoom controls enabled, and shows a progress bar until a page load finishes.
 */
package com.fendaza.stickerstudio;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import unnamed.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // The action bar can be absent, depending on the theme, so the Up arrow and title are set
        // only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.privacy_policy);
        }
        ProgressBar progressBar = findViewById(R.id.progressBar);
        WebView myWebView = findViewById(R.id.webView);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden after the first finished load and never shown again, so later navigations
                // inside the WebView show no progress bar.
                progressBar.setVisibility(View.GONE);

            }
        });
        myWebView.loadUrl(getString(R.string.txt_privacy_policy_url));
    }
}
