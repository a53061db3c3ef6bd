/*
 * Hosts a single WebView inside a container view that the subclass names, and reuses that one view
 * for every page instead of creating a view per page. A link to the same host as the base URL
 * loads in place through loadUrl and raises a hand-kept back count. A link to another host is
 * handed to an ACTION_VIEW intent. The back key steps back through the WebView's history and
 * lowers the count. reload resets the count and clears history once the reloaded page finishes.
 * Subclasses supply the container ID, set the base URL with setWebUrl, and may override
 * onAddToBackStack and onPopBackStack.
 */
package com.zalvino.student.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.xw.common.AppToast;
import com.xw.common.IntentUtil;
import com.zalvino.student.R;

/*
    使用此 Fragment 来实现使用一个 WebView在多次加载
*/
public abstract class SingleWebViewFragment extends Fragment {

    private WebView mWebView;
    private ProgressBar mProgress;

    /**
     * Base URL whose host decides same-host links; isSameHost treats a missing host as no match,
     * so until this holds a URL with a host every link opens outside the app.
     */
    private String mWebUrl = "";
    /**
     * Raised by each loadUrl call and lowered by each back step; it is kept here and is not read
     * from the WebView's own history.
     */
    private int mWebViewBackStackEntryCount = 0;
    /**
     * Set by reload and consumed by the next onPageFinished, which clears history once.
     */
    boolean mShouldClearHistory = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    private void initView(View view, Bundle savedInstanceState) {
        // With a non-null root, inflate attaches the layout to the container and returns the
        // container itself, so the lookups below search the container.
        ViewGroup fragment_container = (ViewGroup) view.findViewById(getFragmentContainerID());
        View webViewContainer = getLayoutInflater().inflate(R.layout.student__fragment_web_view, fragment_container);
        mWebView = (WebView) webViewContainer.findViewById(R.id.web_view);
        mProgress = (ProgressBar) webViewContainer.findViewById(R.id.web_progress);
        WebViewSettings.config(mWebView.getSettings());
         mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                if(newProgress <100){
                    mProgress.setVisibility(View.VISIBLE);
                }else{
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
        // Page scripts reach WebJavascriptInterface methods through the global name "Android".
        mWebView.addJavascriptInterface(new WebJavascriptInterface(getActivity()),"Android");
        mWebView.setWebViewClient(new XWWebViewClient(){


            // Time of the last accepted link; it lives in this client instance and starts at 0 so
            // the first link always passes.
            long mLastLoadNormalUrlTime = 0;
            @Override
            protected boolean onLoadNormalUrl(WebView view, Uri uri) {

                long now = System.currentTimeMillis();
                // Links within 1000 ms of the last accepted one are dropped but still return true,
                // so the WebView does not load them either; taps at 0 ms and 600 ms open one page,
                // and a tap at 1000 ms opens another.
                if (now >= mLastLoadNormalUrlTime + 1000) {

                    mLastLoadNormalUrlTime = now;

                    // Same-host links go through loadUrl so the back count rises with them.
                    if (isSameHost(uri)) {
                        loadUrl(uri.toString());
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                }


                return true;
            }

            @Override
            protected void onCallPhone(String phone) {
                super.onCallPhone(phone);
                if (TextUtils.isEmpty(phone)) {
                    AppToast.makeText(getActivity(), "电话号码为空");
                    return;
                }
                startActivity(IntentUtil.actionDial(phone));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing after the reloaded page has finished leaves it as the only history
                // entry, so canGoBack turns false and onBack stops consuming the back key.
                if (mShouldClearHistory) {
                    mShouldClearHistory = false;
                    mWebView.clearHistory();
                }
                super.onPageFinished(view, url);
            }
        });
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is acted on, so a single press steps back once and not
                // again on key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return onBack();
                    }
                }
                return false;
            }
        });


    }

    @Override
    public void onResume() {
        // The WebView needs focus to receive key events, and the back key reaches onBack only
        // through its key listener.
        getFocus();
        super.onResume();
    }

    private void getFocus() {
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
    }

    protected int getBackStackEntryCount() {
        return mWebViewBackStackEntryCount;
    }

    /**
     * Returning true consumes the back key; returning false lets the host handle it when the
     * WebView has no page to go back to.
     */
    protected boolean onBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            mWebViewBackStackEntryCount--;
            onPopBackStack();
             return true;
        }
        return false;
    }

    protected void onPopBackStack() { }

    protected void onAddToBackStack() { }

    protected void setWebUrl(String url) {
        mWebUrl = url;
    }

    private boolean isSameHost(Uri uri) {
        String host = Uri.parse(mWebUrl).getHost();
        return host != null && host.equalsIgnoreCase(uri.getHost());
    }

    /**
     * The count rises on every call, whether or not the page later loads.
     */
    protected void loadUrl(String url) {

        mWebView.loadUrl(url);
        mWebViewBackStackEntryCount++;
        onAddToBackStack();
    }

    /**
     * The count goes to 0, and loadUrl then raises it to 1 for the base page.
     */
    protected void reload() {
        mWebViewBackStackEntryCount = 0;
        mShouldClearHistory = true;
        loadUrl(mWebUrl);
    }

    protected abstract int getFragmentContainerID();
}
