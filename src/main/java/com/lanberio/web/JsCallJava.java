/*
 * Acts as the JavaScript bridge for a live web container. Methods marked @JavascriptInterface are
 * called by page scripts and pass their arguments to the SendServerInterface given to the
 * constructor. Status strings have wrapper characters trimmed before they are passed on. The
 * static callJs overloads work the other way: they post a script string to the view's thread and
 * run it there. An instance made with the no-argument constructor has no handler, so scripts must
 * only reach instances built with one.
 */
package com.lanberio.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tencent.smtt.sdk.ValueCallback;

public class JsCallJava {
    SendServerInterface sendServerInterface;

    public JsCallJava() {
    }

    public JsCallJava(SendServerInterface sendServerInterface) {
        this.sendServerInterface = sendServerInterface;
    }

    /**
     * js 容器加载完成时由 js 调用
     *
     * @param mes
     */
    @JavascriptInterface
    public void setDCWContainerReady(String mes) {
        sendServerInterface.jsloadSuccess();
    }

    @JavascriptInterface
    public void statusSet(String msg) {
        Log.e("msg", msg);
        // Drops the first and last character before forwarding, so a 4-character quoted value "on"
        // becomes on; msg needs at least 2 characters, otherwise substring throws.
        sendServerInterface.statusSet(formatStr(msg, 1, msg.length() - 1));
    }

    @JavascriptInterface
    public void broadcastEvent(String obj) {
        Log.e("broadcastEvent", obj);
        sendServerInterface.broadcastEvent(obj);
    }

    @JavascriptInterface
    public void retrieveStatus(String msg) {
        // Trims two characters from each end, so ["on"] (6 chars) becomes substring(2, 4) = on;
        // msg needs at least 4 characters, otherwise substring throws.
        sendServerInterface.retrieveStatus(formatStr(msg, 2, msg.length() - 2));
    }


    /**
     * Returns the characters from star up to but not including index, so star must not exceed
     * index and both must lie within msg.
     */
    public String formatStr(String msg, int star, int index) {
        return msg.substring(star, index);
    }

    /**
     * 在 view 的线程中执行 js 代码，低版本使用 loadUrl，其余使用 evaluateJavascript
     *
     * @param view
     * @param methodName 要执行的 js 代码
     */
    @JavascriptInterface
    public static void callJs(final DbX5Webview view, final String methodName) {
        // A null view makes the call a silent no-op rather than an error.
        if (view == null) {
            return;
        }
        final String url = methodName;
        // Posting moves the work onto the view's thread, because bridge calls arrive on a WebView
        // background thread. Older SDKs route the string through loadUrl, while newer ones
        // evaluate it and discard the result in the empty callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(url);
                }
            });
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        }
    }

    @JavascriptInterface
    public static void callJs(final WebView view, final String methodName) {
        if (view == null) {
            return;
        }
        final String url = methodName;
        // Applies the same SDK branching as the DbX5Webview overload, but to the platform WebView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(url);
                }
            });
        } else {
            view.post(new Runnable() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void run() {
                    view.evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        }
    }

}
