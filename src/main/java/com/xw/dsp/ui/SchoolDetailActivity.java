/*
 * Shows the stored student's school page in a WebView with a load progress bar, a JavaScript
 * bridge, dial handling for phone links and a share action. onCreate builds a default URL from a
 * string resource plus the student's main school id, then requests the school info. On success the
 * name and slogan are kept for sharing and the URL may be swapped for the response's other URL
 * before loading; on failure a dialog's button repeats the request. Back walks the web history
 * before finishing.
 */
package com.xw.dsp.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.IntentUtil;
import com.xw.dialog.lib.WarnDialog;
import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.api.data.ResponseSchoolInfo;
import com.xw.dsp.entity.Student;
import com.xw.dsp.prefs.StudentInfoPrefs;
import com.xw.dsp.web.WebJavascriptInterface;
import com.xw.dsp.web.WebViewHelper;
import com.xw.dsp.web.WebViewSettings;
import com.xw.dsp.web.XWWebViewClient;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.weixin.share.WechatShareManager;
import com.zalvino.student.R;

/**
 * 驾校详情
 */
public class SchoolDetailActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ImageButton backBtn = null;
    private TextView barNameView = null;
    private ProgressBar progressBar;
    private String schoolName;
    private String schoolSlogan;
    /**
     * Both loaded into the WebView and sent by the share action, so any URL swap applies to both.
     */
    private String schoolDetailUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; the webView field used below is assigned only
        // in findView.
        setContentView(R.layout.school_activity_webview);
        super.onCreate(savedInstanceState);

        Student student = StudentInfoPrefs.getInstance(this).getStudent();
        String baseUrl = getString(R.string.school_details_url);
        // Default URL, replaced later only when the response asks for its other URL.
        schoolDetailUrl = baseUrl + student.mainSchoolId;

        WebViewSettings.config(webView.getSettings());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reaches 100 and is not shown again for later page
                // loads.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // Page scripts reach the interface object through the name "Android".
        webView.addJavascriptInterface(new WebJavascriptInterface(this), "Android");
        webView.setWebViewClient(new XWWebViewClient() {
            @Override
            protected void onCallPhone(String phone) {
                super.onCallPhone(phone);
                // An empty number shows a toast; any other number opens the dialer with it.
                if (TextUtils.isEmpty(phone)) {
                    AppToast.makeText(SchoolDetailActivity.this, "电话号码为空");
                } else {
                    startActivity(IntentUtil.actionDial(phone));
                }
            }
        });
        loadingSchoolDetailsHtml();
    }

    /**
     * Intentionally empty: the click listeners are attached in findView.
     */
    @Override
    protected void setListener() {

    }


    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.web_view);

        backBtn = (ImageButton) findViewById(R.id.back);
        barNameView = (TextView) findViewById(R.id.barname);
        barNameView.setText("我的驾校");
        backBtn.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        TextView mBar_txt = (TextView) findViewById(R.id.bar_txt);
        mBar_txt.setText("分享");
        mBar_txt.setOnClickListener(this);
        mBar_txt.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bar_txt:
                // The logo is decoded on each tap; the name and slogan stay null until the school
                // info has loaded.
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                WechatShareManager.getInstance().shareUrlTo(this, schoolDetailUrl, "金牌驾校：" + schoolName, schoolSlogan, bmp, -1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the base class finishes destroying the activity.
        WebViewHelper.destroy(webView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and closes the screen only when none is left.
        if (WebViewHelper.canGoBack(webView)) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void loadingSchoolDetailsHtml() {
        // Each call sends a new request; both retry buttons call this method again, so every retry
        // is a fresh request.
        AppModel.model().requestSchoolInfo(new ProgressSubscriber<ResponseSchoolInfo>(this) {
            @Override
            protected void onError(ApiException ex) {
                WarnDialog.networkError(SchoolDetailActivity.this, ex.message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingSchoolDetailsHtml();
                    }
                }).show();
            }

            @Override
            public void onNext(ResponseSchoolInfo responseSchoolInfo) {
                if (responseSchoolInfo == null) {
                    WarnDialog.networkError(SchoolDetailActivity.this, "驾校信息获取失败", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadingSchoolDetailsHtml();
                        }
                    }).show();
                } else {
                    schoolName = responseSchoolInfo.name;
                    schoolSlogan = responseSchoolInfo.schoolSlogan;
                    // The replacement URL is the one loaded here and later shared.
                    if (responseSchoolInfo.isUseOtherUrl()) {
                        schoolDetailUrl = responseSchoolInfo.otherUrl;
                    }
                    webView.loadUrl(schoolDetailUrl);
                }
            }
        });
    }
}
