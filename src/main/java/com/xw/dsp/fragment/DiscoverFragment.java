/*
 * Discover tab that loads one fixed web page into an ObservableWebView, with a progress bar,
 * pull-to-refresh, a JavaScript bridge named "Android", and phone links turned into dial intents.
 * findViewById wires all of this during onCreateView. onResume then gives the web view focus and a
 * key listener, so the back key walks its history. onDestroyView hands the web view to
 * WebViewHelper for teardown before the base class runs.
 */
package com.xw.dsp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.IntentUtil;
import com.xw.dsp.web.WebJavascriptInterface;
import com.xw.dsp.web.WebViewHelper;
import com.xw.dsp.web.WebViewSettings;
import com.xw.dsp.web.XWWebViewClient;
import com.xw.dsp.widget.ObservableWebView;
import com.zalvino.student.R;

public class DiscoverFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, SwipeRefreshLayout.OnRefreshListener {

    private ProgressBar progress;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ObservableWebView webView;

    private static final String urlPathExra = "http://edu.learner-portal.example/jp2.web.app/new-info.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_web, null, false);
        findViewById(view);
        return view;
    }

    @Override
    public void onResume() {
        // Focus is requested on every resume so that the web view, and not another widget,
        // receives the back key handled by the listener below.
        getFocus();
        super.onResume();
    }

    public void findViewById(View view) {
        TextView title = (TextView) view.findViewById(R.id.barname);
        title.setText("发现");

        view.findViewById(R.id.back).setVisibility(View.INVISIBLE);

        view.findViewById(R.id.search).setVisibility(View.INVISIBLE);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.discover_lay_refresh);
        swipeRefreshLayout.setColorSchemeResources(com.xw.ext.amap.R.color.colorPrimaryDark, com.xw.common.R.color.red,
                com.xw.ext.amap.R.color.colorPrimary, com.xw.common.R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        webView = (ObservableWebView) view.findViewById(R.id.web_view);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        WebSettings webSettings = webView.getSettings();
        WebViewSettings.config(webSettings);

        // This callback also ends a pull-to-refresh. At 100 percent the spinner stops and the bar
        // hides; below that, the bar shows again with the current value.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                if (newProgress >= 100) {
                    swipeRefreshLayout.setRefreshing(false);
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
            }
        });

        webView.addJavascriptInterface(new WebJavascriptInterface(getActivity()), "Android");

        // An empty number only shows a toast. Otherwise the dialer opens with the number, after
        // the base class handling in super has run.
        webView.setWebViewClient(new XWWebViewClient() {
            @Override
            protected void onCallPhone(String phone) {
                super.onCallPhone(phone);
                if (TextUtils.isEmpty(phone)) {
                    AppToast.makeText(getActivity(), "电话号码为空");
                    return;
                }
                startActivity(IntentUtil.actionDial(phone));
            }
        });

        webView.setOnScrollChangedCallback(this);

        webView.loadUrl(urlPathExra);
    }

    @Override
    public void onDestroyView() {
        WebViewHelper.destroy(webView);
        super.onDestroyView();
    }

    private void getFocus() {
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                //返回键退出
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && WebViewHelper.canGoBack(webView)) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onRefresh() {
        // Reloads the fixed start address rather than the current page, so a refresh after
        // following links returns to the first page.
        webView.loadUrl(urlPathExra);
    }

    @Override
    public void onScrollChanged(boolean bool) {
        // The refresh gesture is enabled only while the web view reports true, so its scroll state
        // decides whether a pull refreshes the page or scrolls it.
        swipeRefreshLayout.setEnabled(bool);
    }
}
