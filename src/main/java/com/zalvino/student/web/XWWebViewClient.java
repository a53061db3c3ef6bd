/*
 * Routes each navigation by URL scheme: http and https go to onLoadNormalUrl, tel goes to
 * onCallPhone, and any other scheme is logged and left to the WebView. Subclasses override these
 * two hooks; the defaults load the link in the same view and only log the number.
 */
package com.zalvino.student.web;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/*
    WebViewClient 自定义处理
*/
public class XWWebViewClient extends WebViewClient {

    public static final String CALL_SCHEME = "tel";
    public static final List<String> ALLOWED_SCHEMES = Arrays.asList("http", "https");

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean handled = false;

        Uri uri = Uri.parse(url);
        String scheme;
        String authority;
        // If reading the URL parts throws, the decision falls back to the base WebViewClient.
        try {
            scheme = uri.getScheme();
            String path = uri.getPath();
            authority = uri.getAuthority();

            Timber.v("XWWebViewClient::scheme: %s", scheme);
            Timber.v("XWWebViewClient::path: %s", path);
            Timber.v("XWWebViewClient::authority: %s", authority);
        } catch (Exception e) {
            Timber.v(e, "Invalid url");
            return super.shouldOverrideUrlLoading(view, url);
        }

        if (ALLOWED_SCHEMES.contains(scheme)) {
            handled = onLoadNormalUrl(view, uri);
        } else if (CALL_SCHEME.contains(scheme)) {
            // For an opaque URI such as "tel:123" the authority is null, so the number comes from
            // the scheme-specific part, "123".
            onCallPhone(authority != null ? authority : uri.getSchemeSpecificPart());
            handled = true;
        } else {
            Timber.v("Unknown scheme: %s", scheme);
        }

        // false lets the WebView load the URL itself.
        return handled;
    }

    protected boolean onLoadNormalUrl(WebView view, Uri uri) {
        Timber.v("onLoadNormalUrl: %s", uri);
        // Loads the link in the same view and returns true, since this call has already started
        // the load.
        view.loadUrl(uri.toString());
        return true;
    }

    protected void onCallPhone(String phone) {
        Timber.v("phone is: %s", phone);
    }
}
