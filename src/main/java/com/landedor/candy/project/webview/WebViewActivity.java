/*
 * A screen built through the base activity's layout and view hooks: a title bar whose back action
 * finishes the screen, and a WebView with JavaScript on that loads the address passed by the
 * caller, with nothing fetched afterwards.
 */
package com.landedor.candy.project.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.landedor.candy.project.R;
import com.landedor.candy.project.base.BaseActivity;
import com.landedor.candy.project.ui.view.TitleBarView;

/**
 * Shows the page given in the String extra "webxxx".
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void setViews(@Nullable Bundle savedInstanceState) {
        TitleBarView titleBar = findViewById(R.id.mTitleBarView);
        titleBar.setBackSrc();
        titleBar.setBgHeight(70);
        titleBar.setTitleBar(true, true, false, "", 0, v -> finish(), null);
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // The page loads once, when the views are set up, so a new address needs a new start of
        // this screen.
        webView.loadUrl(getIntent().getStringExtra("webxxx"));
    }

    /**
     * Left empty because everything shown comes from the loaded page itself.
     */
    @Override
    protected void setData() {
    }
}
