package com.zalvino.student.web;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView helpers for the screens that host one.
 */
public class WebViewHelper {

    /**
     * Detaches the WebView from its parent before destroying it, so it no longer holds the window;
     * null is ignored.
     */
    public static void destroy(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }

    public static boolean canGoBack(WebView webView) {
        return webView != null && webView.canGoBack();
    }
}
