/*
 * Lists the exam-technique articles returned by requestPart3ExamArticle in a pull-to-refresh
 * RecyclerView and opens a tapped one in ArticleDetailActivity4. Each onResume and each pull
 * refetches the whole list and replaces the adapter contents. When the request fails or returns
 * nothing, the list is swapped for the empty-state view. The lesson id from the intent is not used
 * for the fetch; it is only passed on to the detail screen.
 */
package com.zalvino.student.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.PicassoHelper;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Part3ExamArticle;
import com.zalvino.student.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试技巧集列表页
 */
public class Subject3ExamArticleListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String EXTRA_PAGE_TITLE = "extra_page_title";
    private static final String EXTRA_LESSON_ID = "extra_lesson_id";
    /**
     * Only forwarded to ArticleDetailActivity4 when a row is tapped.
     */
    private String mLessonId;
    private RecyclerView rv_article_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArticleListAdapter articleListAdapter = new ArticleListAdapter();
    private View view_none_data_hint;

    public static Intent actionView(Context context, final String pageTitle, String lessonId) {
        return new Intent(context, Subject3ExamArticleListActivity.class)
                .putExtra(EXTRA_PAGE_TITLE, pageTitle)
                .putExtra(EXTRA_LESSON_ID, lessonId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_article_list);
        findView();
        mLessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);
    }

    protected void findView() {
        ((BannerView) findViewById(R.id.article_list_banner)).setTitle(getIntent().getStringExtra(EXTRA_PAGE_TITLE));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.article_list_lay_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.red, R.color.colorPrimary, R.color.blue);
        swipeRefreshLayout.setOnRefreshListener(this);
        rv_article_list = (RecyclerView) findViewById(R.id.rv_article_list);
        rv_article_list.setLayoutManager(new LinearLayoutManager(this));
        rv_article_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_article_list.setAdapter(articleListAdapter);
        view_none_data_hint = findViewById(R.id.view_none_data_hint);
    }

    /**
     * 请求考试技巧集列表
     */
    private void requestArticleList() {
        // Unlike the lesson list, nothing is filtered: every returned article becomes a row, in
        // the order received.
        AppModel.model().requestPart3ExamArticle(new ProgressSubscriber<List<Part3ExamArticle>>(this) {
            @Override
            protected void onError(ApiException ex) {
                // On failure the message is shown, the empty-state view replaces the list and the
                // spinner stops. Previous rows stay in the adapter but are hidden.
                AppToast.makeText(Subject3ExamArticleListActivity.this, ex.message);
                rv_article_list.setVisibility(View.GONE);
                view_none_data_hint.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(List<Part3ExamArticle> articleList) {
                // A null or empty list shows the empty-state view and leaves the old rows in the
                // adapter.
                if (articleList == null || articleList.isEmpty()) {
                    rv_article_list.setVisibility(View.GONE);
                    view_none_data_hint.setVisibility(View.VISIBLE);
                } else {
                    view_none_data_hint.setVisibility(View.GONE);
                    rv_article_list.setVisibility(View.VISIBLE);
                    // Clearing before addAll makes a refresh replace the rows rather than append
                    // to them.
                    articleListAdapter.clear();
                    articleListAdapter.addAll(articleList);
                }
                // Stops the spinner whether or not any articles came back.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The spinner has to be shown by hand, and onRefresh called directly, because
        // setRefreshing(true) does not call the listener. The list reloads whenever the screen
        // becomes visible.
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        requestArticleList();
    }

    /**
     * 考试技巧集的ViewHolder
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        ImageView item_article_image;
        TextView item_article_browse_count;
        TextView item_article_title;
        TextView item_article_summary;

        ArticleViewHolder(View itemView) {
            super(itemView);
            item_article_image = (ImageView) itemView.findViewById(R.id.item_article_image);
            item_article_browse_count = (TextView) itemView.findViewById(R.id.item_article_browse_count);
            item_article_title = (TextView) itemView.findViewById(R.id.item_article_title);
            item_article_summary = (TextView) itemView.findViewById(R.id.item_article_summary);
        }

        public void setData(final Part3ExamArticle part3ExamArticle) {
            // Here images is a list rather than an array. Its first entry is used only if present
            // and non-empty; otherwise the placeholder resets the row's image.
            if (part3ExamArticle.images != null && !part3ExamArticle.images.isEmpty() && !TextUtils.isEmpty(part3ExamArticle.images.get(0))) {
                PicassoHelper.loadIntoView(Subject3ExamArticleListActivity.this, part3ExamArticle.images.get(0), item_article_image, R.mipmap.student__load_img_def);
            } else {
                item_article_image.setImageResource(R.mipmap.student__load_img_def);
            }
            item_article_browse_count.setText(String.valueOf(part3ExamArticle.view_count));
            item_article_title.setText(part3ExamArticle.title);
            item_article_summary.setText(part3ExamArticle.description);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the article id makes the detail screen skip its own fetch. Its
                    // subject-3 flag stays false, so completion goes through the resource branch
                    // there.
                    startActivity(ArticleDetailActivity4.actionView(Subject3ExamArticleListActivity.this, mLessonId, part3ExamArticle.id, part3ExamArticle.title, part3ExamArticle.detailurl));
                }
            });
        }
    }

    /**
     * Holds the rows. clear and addAll each notify the whole data set rather than a range of rows.
     */
    private class ArticleListAdapter extends RecyclerView.Adapter<ArticleViewHolder> {

        private static final int RESOURCE = R.layout.student__list_item_article;

        private List<Part3ExamArticle> mDataList = new ArrayList<>();

        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(ArticleViewHolder holder, int position) {
            holder.setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @SuppressWarnings("SameParameterValue")
        public void addAll(List<Part3ExamArticle> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
