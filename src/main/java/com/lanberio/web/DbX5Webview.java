package com.lanberio.web;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 web view the web players show their page in: JavaScript on, and links open in the view
 * itself rather than in a browser.
 */
public class DbX5Webview extends WebView {

    public DbX5Webview(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    /**
     * Stops the page, takes the bridge away from it and frees the view.
     */
    public void destory() {
        stopLoading();
        removeJavascriptInterface("dcwNativeInterface");
        destroy();
    }
}
