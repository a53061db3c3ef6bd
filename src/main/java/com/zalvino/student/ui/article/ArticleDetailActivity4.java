/*
 * Shows one article in a WebView under a banner title, then reports the article as studied.
 * onCreate picks a source. If a resource id arrives in the intent, the given title and URL are
 * used at once. Otherwise, with a lesson id, it fetches either the exam-technique article list or
 * the lesson's resources, fills mResourceId, mArticleTitle and mArticleDetailUrl from the
 * response, and then calls initData. initView must run before any of this so the views exist when
 * initData or a network callback uses them. initData loads the page and fires a completion request
 * whose kind depends on mIsSubject3ExamArticle.
 */
package com.zalvino.student.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.xw.common.AppToast;
import com.xw.common.IntentUtil;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseEmpty;
import com.zalvino.student.api.data.ResponseLessonResource;
import com.zalvino.student.entity.LessonResourceItem;
import com.zalvino.student.entity.LessonResourcePackage;
import com.zalvino.student.entity.Part3ExamArticle;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.web.WebJavascriptInterface;
import com.zalvino.student.web.WebViewHelper;
import com.zalvino.student.web.WebViewSettings;
import com.zalvino.student.web.XWWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailActivity4 extends BaseActivity {

    //必要参数集
    private static final String EXTRA_LESSON_ID = "extra_lesson_id";
    private static final String EXTRA_RESOURCE_ID = "extra_resource_id";
    private static final String EXTRA_ARTICLE_TITLE = "extra_article_title";
    private static final String EXTRA_ARTICLE_URL = "extra_article_url";
    private String mLessonId = "";
    private String mResourceId = "";
    private String mArticleTitle = "";
    private String mArticleDetailUrl = "";

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout loadingView;
    private BannerView mBannerView;

    /**
     * Lesson-only entry: with no resource id, onCreate fetches the article itself through
     * requestLessonResource.
     */
    public static Intent actionView(Context context, String lessonId) {
        return new Intent(context, ArticleDetailActivity4.class)
                .putExtra(EXTRA_LESSON_ID, lessonId);
    }

    private static final String INTENT_EXTRA_IS_SUBJECT3_EXAM_ARTICLE = "intent_extra_is_subject3_exam_article";

    /**
     * Adds the flag that makes onCreate fetch the exam-technique list instead of lesson resources,
     * and later report completion as a business record.
     */
    public static Intent actionViewSubject3ExamArticle(Context context, String lessonId) {
        return new Intent(context, ArticleDetailActivity4.class)
                .putExtra(EXTRA_LESSON_ID, lessonId)
                .putExtra(INTENT_EXTRA_IS_SUBJECT3_EXAM_ARTICLE, true);
    }

    /**
     * Full entry: a non-empty resourceId makes onCreate skip any fetch and load articleUrl
     * directly. The subject-3 flag is then never read, so completion goes through the resource
     * branch of updateStudentResCompleted.
     */
    public static Intent actionView(Context context, String lessonId, String resourceId, final String articleTitle, final String articleUrl) {
        return new Intent(context, ArticleDetailActivity4.class)
                .putExtra(EXTRA_LESSON_ID, lessonId)
                .putExtra(EXTRA_RESOURCE_ID, resourceId)
                .putExtra(EXTRA_ARTICLE_TITLE, articleTitle)
                .putExtra(EXTRA_ARTICLE_URL, articleUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_article_details);
        // An extra that was not supplied comes back null and replaces the empty-string default.
        // The TextUtils.isEmpty checks below treat null and empty alike.
        mLessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);
        mResourceId = getIntent().getStringExtra(EXTRA_RESOURCE_ID);
        mArticleTitle = getIntent().getStringExtra(EXTRA_ARTICLE_TITLE);
        mArticleDetailUrl = getIntent().getStringExtra(EXTRA_ARTICLE_URL);

        // Views must be bound before initData or either request callback touches webView or
        // mBannerView.
        initView();
        // A resource id wins over a lesson id. With neither, only a toast is shown and the page
        // stays blank.
        if (!TextUtils.isEmpty(mResourceId)) {
            initData();
        } else if (!TextUtils.isEmpty(mLessonId)) {
            // The flag is read only on this branch, so it stays false whenever a resource id was
            // passed in.
            mIsSubject3ExamArticle = getIntent().getBooleanExtra(INTENT_EXTRA_IS_SUBJECT3_EXAM_ARTICLE, false);
            if (mIsSubject3ExamArticle) {
                requestPart3ExamArticle();
            } else {
                requestLessonResource();
            }
        } else {
            AppToast.makeText(this, "初始化数据失败");
        }
    }

    /**
     * 请求考试技巧集
     */
    private void requestPart3ExamArticle() {
        AppModel.model().requestPart3ExamArticle(new ProgressSubscriber<List<Part3ExamArticle>>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(ArticleDetailActivity4.this, ex.message);
            }

            @Override
            public void onNext(List<Part3ExamArticle> articleList) {
                if (articleList == null || articleList.isEmpty()) {
                    AppToast.makeText(ArticleDetailActivity4.this, "请求到的数据异常");
                } else {
                    // Only the first article of the returned list is shown; the rest are ignored.
                    Part3ExamArticle part3ExamArticle = articleList.get(0);
                    mResourceId = part3ExamArticle.id;
                    mArticleTitle = part3ExamArticle.title;
                    mArticleDetailUrl = part3ExamArticle.detailurl;
                    initData();
                }
            }
        });
    }

    /**
     * 请求课时资源
     */
    private void requestLessonResource() {
        AppModel.model().requestLessonResource(mLessonId, new ProgressSubscriber<ResponseLessonResource>(this) {
            @Override
            public void onNext(ResponseLessonResource responseLessonResource) {
                if (responseLessonResource.items == null || responseLessonResource.items.isEmpty()) {
                    AppToast.makeText(ArticleDetailActivity4.this, "请求到的数据异常");
                } else {
                    LessonResourceItem resourceItem = null;
                    // Every package is scanned, and each non-empty one overwrites resourceItem, so
                    // the first item of the last non-empty package is used. For example, packages
                    // [A:[a1,a2], B:[], C:[c1]] give c1.
                    for (LessonResourcePackage lessonResourcePackage : responseLessonResource.items) {
                        if (lessonResourcePackage.items == null || lessonResourcePackage.items.isEmpty()) {
                            continue;
                        }
                        resourceItem = lessonResourcePackage.items.get(0);
                    }

                    // Covers the case where every package was null or empty, and the case of an
                    // item without data. Both would otherwise fail on the field reads below.
                    if (resourceItem == null || resourceItem.data == null) {
                        AppToast.makeText(ArticleDetailActivity4.this, "请求到的数据异常");
                        return;
                    }
                    mResourceId = resourceItem.id;
                    mArticleTitle = resourceItem.data.title;
                    mArticleDetailUrl = resourceItem.data.detailurl;
                    initData();
                }
            }

            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(ArticleDetailActivity4.this, ex.message);
            }
        });
    }

    /**
     * Precondition: the title and URL fields are already set, either from the intent or from a
     * request callback. Completion is reported as soon as loading starts, not when the page
     * finishes.
     */
    private void initData() {
        mBannerView.setTitle(mArticleTitle);
        webView.loadUrl(mArticleDetailUrl);
        updateStudentResCompleted();
    }

    /**
     * 初始化View控件
     */
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        loadingView = (LinearLayout) findViewById(R.id.article_detail_loading);
        mBannerView = (BannerView) findViewById(R.id.article_detail_banner);
        WebViewSettings.config(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);

                // Below 100 the progress bar and loading view cover the screen and the WebView is
                // hidden. At 100 they swap, so a partly rendered page is not shown.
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
        // Page scripts reach WebJavascriptInterface under the JavaScript name "Android".
        webView.addJavascriptInterface(new WebJavascriptInterface(this), "Android");
        webView.setWebViewClient(new XWWebViewClient() {
            @Override
            protected void onCallPhone(String phone) {
                super.onCallPhone(phone);
                // An empty number gets a toast instead of starting the dialer.
                if (TextUtils.isEmpty(phone)) {
                    AppToast.makeText(ArticleDetailActivity4.this, "电话号码为空");
                    return;
                }
                startActivity(IntentUtil.actionDial(phone));
            }
        });
    }

    @Override
    protected void onDestroy() {
        WebViewHelper.destroy(webView);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history. The activity closes only once
        // WebViewHelper reports there is nothing to go back to.
        if (WebViewHelper.canGoBack(webView)) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Set in onCreate only when no resource id came in. It chooses which completion request
     * updateStudentResCompleted sends.
     */
    private boolean mIsSubject3ExamArticle = false;

    /**
     * 完成学习资源
     */
    private void updateStudentResCompleted() {
        // Exam-technique path: records this one resource id for the lesson under the
        // SUBJECT_3_EXAM_STRATEGY business code, sent as single-element lists.
        if (mIsSubject3ExamArticle) {
            List<String> resids = new ArrayList<>();
            resids.add(mResourceId);
            List<Integer> busids = new ArrayList<>();
            busids.add(StudySessionBusinessType.SUBJECT_3_EXAM_STRATEGY.code);
            // All callbacks are empty, so success or failure of the record changes nothing on
            // screen.
            AppModel.model().requestStudyRecordBusiness(mLessonId, resids, busids, new ErrorSubscriber<ResponseEmpty>() {
                @Override
                protected void onError(ApiException ex) {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(ResponseEmpty responseEmpty) {

                }
            });
        } else {
            // Other path: marks mResourceId complete, with a subscriber that also ignores every
            // outcome.
            AppModel.model().updateStudentResCompleted(mResourceId, new NoneProgressSubscriber<String>() {
                @Override
                protected void onError(ApiException ex) {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(String s) {

                }
            });
        }
    }

}
