/*
 * Shows a fixed web page in this tab, with pull-to-refresh, a load progress bar and a header
 * button that opens the training reservation list. onCreateView inflates the layout, and
 * findViewById then wires the header, the refresh layout, the web view's clients and JavaScript
 * bridge, and loads the page. Scroll callbacks from the web view turn pull-to-refresh on only
 * while the page is at its top. The progress callback is what ends a refresh. onResume gives the
 * web view focus and a key listener so Back steps through web history first, and onDestroyView
 * hands the web view to WebViewHelper.
 */
package com.xw.dsp.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.IntentUtil;
import com.xw.dsp.ui.journey.TrainingReservationListActivity;
import com.xw.dsp.web.WebJavascriptInterface;
import com.xw.dsp.web.WebViewHelper;
import com.xw.dsp.web.WebViewSettings;
import com.xw.dsp.web.XWWebViewClient;
import com.xw.dsp.widget.ObservableWebView;
import com.zalvino.student.R;

/**
 * 历程的fragment
 */
public class JourneyFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * These are assigned in findViewById, so every callback below depends on it having run from
     * onCreateView.
     */
    private ObservableWebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progress;

    /**
     * The page loaded on creation and again on every pull-to-refresh.
     */
    private static final String urlPathExra = "http://edu.app-host.example/jp2.web.app/new-info.html";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View v = inflater.inflate(R.layout.student__fragment_journey, null, false);
        findViewById(v);
        return v;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so focus and the Back key listener are set again each time the
        // fragment returns; webView already exists because onCreateView ran first.
        getFocus();
        super.onResume();
    }

    public void findViewById(View v) {
        ((TextView) v.findViewById(R.id.barname)).setText("历程");
        // The header's back button is hidden, and the search slot is reused as a button showing
        // the journey icon.
        v.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.search).setVisibility(View.VISIBLE);

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.student__ic_journey_more);
        ((ImageButton) v.findViewById(R.id.search)).setImageBitmap(bmp);
        v.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(TrainingReservationListActivity.actionView(getActivity()));
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.discover_lay_refresh);
        // The spinner cycles through these four colors, taken from two other modules' resources.
        swipeRefreshLayout.setColorSchemeResources(
                com.xw.ext.amap.R.color.colorPrimaryDark,
                com.xw.common.R.color.red,
                com.xw.ext.amap.R.color.colorPrimary,
                com.xw.common.R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);

        webView = (ObservableWebView) v.findViewById(R.id.web_view);
        progress = (ProgressBar) v.findViewById(R.id.progress);

        WebViewSettings.config(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // For example, 40 shows the bar at 40, while 100 hides it and stops the refresh
                // spinner, which is the only place a pull-to-refresh is ended.
                if (newProgress >= 100) {
                    swipeRefreshLayout.setRefreshing(false);
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
            }

        });
        // Page scripts reach this object under the global name "Android".
        webView.addJavascriptInterface(new WebJavascriptInterface(getActivity()), "Android");
        webView.setWebViewClient(new XWWebViewClient() {

            @Override
            protected void onCallPhone(String phone) {
                super.onCallPhone(phone);
                // An empty number only shows a toast; otherwise a dial intent is started, after
                // the superclass handling.
                if (TextUtils.isEmpty(phone)) {
                    AppToast.makeText(getActivity(), "电话号码为空");
                } else {
                    startActivity(IntentUtil.actionDial(phone));
                }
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
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 返回键优先让网页后退
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && WebViewHelper.canGoBack(webView)) {
                    webView.goBack();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Loads the start URL instead of reloading, so a refresh always returns to the first page
        // even after in-page navigation.
        webView.loadUrl(urlPathExra);
    }

    @Override
    public void onScrollChanged(boolean stayTop) {
        // stayTop is true at the top of the page; elsewhere refresh is disabled so a downward
        // swipe scrolls the page instead.
        swipeRefreshLayout.setEnabled(stayTop);
    }

}
