/*
 * Routes link navigation inside a WebView by URI scheme: http and https go to onLoadNormalUrl, tel
 * goes to onCallPhone, and any other scheme is left to the WebView. Both hooks are protected so
 * subclasses can replace the default behaviour, which loads the page in place or only logs the
 * number.
 */
package com.xw.dsp.web;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class XWWebViewClient extends WebViewClient {
    public static final List<String> ALLOWED_SCHEMES = Arrays.asList("http", "https");
    public static final String CALL_SCHEME = "tel";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
        final Uri uri = Uri.parse(urlString);
        final String scheme;
        final String host;
        boolean handled = true;
        // If reading the parsed URI throws, the decision falls back to the base WebViewClient
        // instead of guessing a scheme.
        try {
            scheme = uri.getScheme();
            uri.getPath();
            host = uri.isOpaque() ? uri.getSchemeSpecificPart() : uri.getAuthority();
        } catch (Exception e) {
            Timber.v(e, "Invalid url");
            return super.shouldOverrideUrlLoading(view, urlString);
        }

        if (ALLOWED_SCHEMES.contains(scheme)) {
            handled = onLoadNormalUrl(view, uri);
        } else if (CALL_SCHEME.contains(scheme)) {
            // For tel URIs the scheme-specific part (or authority, if hierarchical) is taken as the
            // phone number; the base handler only logs
            // it.
            onCallPhone(host);
        } else {
            Timber.v("Unknown scheme: %s", scheme);
            // Returning false tells the WebView to handle the URL itself.
            handled = false;
        }
        return handled;
    }

    protected boolean onLoadNormalUrl(WebView view, Uri uri) {
        Timber.v("onLoadNormalUrl: %s", uri);
        // Load url in webview
        view.loadUrl(uri.toString());
        return true;
    }

    protected void onCallPhone(String phone) {
        Timber.v("phone is: %s", phone);
    }
}
