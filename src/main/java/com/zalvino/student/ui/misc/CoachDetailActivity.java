/*
 * Shows a coach's detail page in a WebView, using a configured base URL plus the coach id, and
 * offers a banner menu for sharing and, when allowed, for complaining about or evaluating the
 * coach. actionView keeps the thumbnail in a static field instead of the intent, and onClickShare
 * takes it out once and clears it. The menu depends on a complaint and evaluation config that is
 * fetched on the first menu tap by an active user and then cached in config. Inactive users, and
 * failed requests, get a share-only menu. Back walks the WebView history before it finishes the
 * screen.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.xw.common.AppToast;
import com.xw.common.IntentUtil;
import com.xw.common.menu.MenuItem;
import com.xw.common.menu.MenuPopupWindow;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.weixin.share.WechatShareManager;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseComplaintEvaluateConfig;
import com.zalvino.student.entity.Coach;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.evaluate.EvaluateCoachActivity;
import com.zalvino.student.web.WebJavascriptInterface;
import com.zalvino.student.web.WebViewHelper;
import com.zalvino.student.web.WebViewSettings;
import com.zalvino.student.web.XWWebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 教练详情
 *
 */
public class CoachDetailActivity extends BaseActivity {

    private static final String EXTRA_COACH = "extra_coach";
    private static final String EXTRA_COACH_BITMAP = "extra_coach_bitmap";
    /**
     * Held statically because only the Coach goes into the intent. The field is shared across
     * instances and cleared on its first use in onClickShare, so a later share passes a null
     * bitmap.
     */
    private static Bitmap sCoachBitmap = null;

    public static Intent actionView(Context context, Coach coach, Bitmap coachBitmap) {
        sCoachBitmap = coachBitmap;
        return new Intent(context, CoachDetailActivity.class).putExtra(EXTRA_COACH, coach);
    }

    private WebView webView;

    private ProgressBar progressBar;
    private LinearLayout loadingView;

    /**
     * Stays empty when no coach was passed, because onCreate returns before it builds the URL.
     */
    private String coachDetailUrl = "";
    private Coach coach;

    private MenuPopupWindow menuPopupWindow;
    /**
     * Cached response from requestConfig. Null means it has not been fetched yet, so the next menu
     * tap by an active user requests it.
     */
    private ResponseComplaintEvaluateConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.student__activity_coach_details);
        findView();

        // A missing extra yields null here, which is handled next.
        coach = (Coach) getIntent().getSerializableExtra(EXTRA_COACH);
        if (coach == null) {
            AppToast.makeText(this, "教练信息获取失败，请稍候重试");
            // Returns without building or loading a URL, and the Activity stays open. For this
            // reason the share and complaint handlers check coach for null.
            return;
        }

        // 教练详情页的URL
        coachDetailUrl = getString(R.string.coach_detail_url) + "?id=" + coach.id;
        WebViewSettings.config(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the page stays hidden behind the loading view, and at 100 it is
                // revealed, so partial renders are never shown.
                progressBar.setProgress(newProgress);
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    loadingView.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Exposes the interface object to page scripts under the global name Android.
        webView.addJavascriptInterface(new WebJavascriptInterface(this), "Android");

        webView.setWebViewClient(new XWWebViewClient() {
            @Override
            protected void onCallPhone(String phoneNumber) {
                super.onCallPhone(phoneNumber);
                if (TextUtils.isEmpty(phoneNumber)) {
                    AppToast.makeText(CoachDetailActivity.this, "电话号码为空");
                } else {
                    startActivity(IntentUtil.actionDial(phoneNumber));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the history once the detail URL has finished loading makes it the
                // bottom of the back stack. onBackPressed then finishes from this page instead of
                // returning to pages loaded earlier.
                if (url.equals(coachDetailUrl)) {
                    webView.clearHistory();
                }
                super.onPageFinished(view, url);
            }
        });
        webView.loadUrl(coachDetailUrl);
    }

    /**
     * Must run before the WebView setup in onCreate, because that setup uses the fields assigned
     * here.
     */
    protected void findView() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        loadingView = (LinearLayout) findViewById(R.id.coach_detail_loading);
        BannerView bannerView = (BannerView) findViewById(R.id.banner);
        bannerView.setRightIcon(getResources().getDrawable(R.mipmap.student__ic_options), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Active users get a menu gated by the server config, while inactive users get a
                // share-only menu and no request is made.
                if (AppModel.model().isActive()) {
                    if (config == null) {
                        requestConfig();
                    } else {
                        showMenu();
                    }
                } else {
                    showMenu(false, false);
                }
            }
        });
    }

    /**
     * On failure the menu shows share only and config stays null, so the next tap tries again. On
     * success the response is cached and the gated menu is shown.
     */
    private void requestConfig() {
        if (coach == null) {
            showMenu(false, false);
            return;
        }
        AppModel.model().requestComplaintEvaluateCoachConfig(String.valueOf(coach.id),
            new ProgressSubscriber<ResponseComplaintEvaluateConfig>(this) {
                @Override
                protected void onError(ApiException ex) {
                    showMenu(false, false);
                }

                @Override
                public void onNext(ResponseComplaintEvaluateConfig response) {
                    config = response;
                    showMenu();
                }
            });
    }

    private void showMenu() {
        // Does nothing while config is null.
        if (config != null) {
            showMenu(config.canComplain(), config.canEvaluate());
        }
    }

    private void showMenu(boolean canComplain, boolean canEvaluate) {
        // The popup and its listener are created once and then reused. The listener dispatches on
        // item titles, so they must match the titles added below.
        if (menuPopupWindow == null) {
            menuPopupWindow = new MenuPopupWindow(this);
            menuPopupWindow.setOnMenuItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
                @Override
                public void onItemClick(MenuItem item, int position) {
                    if ("分享".equals(item.title)) {
                        onClickShare();
                    } else if ("投诉".equals(item.title)) {
                        if (coach == null) {
                            AppToast.makeText(CoachDetailActivity.this, "未获取到教练信息");
                        } else {
                            ComplaintAgainstCoachActivity.intentTo(CoachDetailActivity.this, coach, config);
                        }
                    } else if ("评价".equals(item.title)) {
                        onClickEvaluate();
                    }
                }
            });
        }

        // Share always comes first. For example, canComplain true and canEvaluate false give the
        // items share and complaint.
        List<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(R.mipmap.student__ic_share, "分享"));
        if (canComplain) {
            items.add(new MenuItem(R.mipmap.student__ic_complaint, "投诉"));
        }
        if (canEvaluate) {
            items.add(new MenuItem(R.mipmap.student__ic_appraise, "评价"));
        }
        menuPopupWindow.setMenuItems(items);
        // The items are replaced on every call, but show runs only when the popup is closed. It is
        // anchored to the banner's right icon.
        if (!menuPopupWindow.isShowing()) {
            menuPopupWindow.show(findViewById(R.id.banner).findViewById(R.id.right_icon));
        }
    }

    private void onClickEvaluate() {
        startActivity(EvaluateCoachActivity.newActionView(this, coach, config));
    }

    private void onClickShare() {
        if (coach == null) {
            AppToast.makeText(this, "教练信息获取失败，请稍候重试");
            return;
        }
        // Takes the bitmap and clears the static field so that it is no longer held after sharing.
        Bitmap coachBitmap = sCoachBitmap;
        sCoachBitmap = null;
        WechatShareManager.getInstance().shareUrlTo(this, coachDetailUrl,
            "金牌教练：" + coach.name + "-" + coach.mainSchoolName,
            coach.slogan,
            coachBitmap, -1);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView through the helper before the base class tears down the Activity.
        WebViewHelper.destroy(webView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Goes back through the WebView history while it can. Because the detail page cleared the
        // history, that page ends this walk.
        if (WebViewHelper.canGoBack(webView)) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
