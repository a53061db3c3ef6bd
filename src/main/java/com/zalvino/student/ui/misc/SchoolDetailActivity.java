/*
 * Shows school details in a full-screen WebView. onCreate applies shared settings, feeds page load
 * progress into a progress bar, exposes a JavaScript bridge named "Android" and routes phone-call
 * requests from the page to a dial intent. Back first walks the page history and finishes the
 * activity only when there is none. The WebView is handed to WebViewHelper.destroy when the
 * activity is destroyed.
 */
package com.zalvino.student.ui.misc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.xw.common.AppToast;
import com.xw.common.IntentUtil;
import com.zalvino.student.R;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.web.WebJavascriptInterface;
import com.zalvino.student.web.WebViewHelper;
import com.zalvino.student.web.WebViewSettings;
import com.zalvino.student.web.XWWebViewClient;

/**
 * 学校详情
 */
@Deprecated
public class SchoolDetailActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.student__activity_school_details);
        findView();

        WebViewSettings.config(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar tracks load progress and is hidden once it reaches 100; this listener
                // never makes it visible again for later page loads.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.addJavascriptInterface(new WebJavascriptInterface(this), "Android");
        webView.setWebViewClient(new XWWebViewClient(){
            @Override
            protected void onCallPhone(String phone) {
                super.onCallPhone(phone);
                // An empty number only shows a toast; otherwise the intent from
                // IntentUtil.actionDial is started with the number.
                if (TextUtils.isEmpty(phone)) {
                    AppToast.makeText(SchoolDetailActivity.this, "电话号码为空");
                } else {
                    startActivity(IntentUtil.actionDial(phone));
                }
            }
        });
        // 驾校主页，同首页驾校标签的地址
        webView.loadUrl(getString(R.string.school_detail_url) + "?schid=" + StudentInfoPrefs.getInstance(this).getStudent().mainSchoolId);
    }
    protected void findView(){
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
    }


    @Override
    protected void onDestroy() {
        WebViewHelper.destroy(webView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (WebViewHelper.canGoBack(webView)) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
