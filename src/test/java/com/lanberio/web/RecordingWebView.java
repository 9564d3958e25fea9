package com.lanberio.web;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric's web view, which fetches nothing, keeping every URL and script it was asked to load
 * or run: what the page would have been told.
 */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** The recorder of the system web view an X5 web view runs on. */
    public static RecordingWebView of(com.tencent.smtt.sdk.WebView view) {
        return Shadow.extract(view.getView());
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        calls.add(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        calls.add(script);
        super.evaluateJavascript(script, callback);
    }

    /** The last call that starts with prefix, or null. */
    public String last(String prefix) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).startsWith(prefix)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }
}
