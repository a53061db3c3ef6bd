/*
 * Shows a two-column grid of exam videos and marks the ones already learned in one lesson. The
 * lesson id comes in through the intent built by actionView, and onCreate reads that lesson's
 * progress from StudyFragment4 before registering for events. Each onResume shows the refresh
 * spinner and calls onRefresh, which requests the whole list. A non-empty response replaces the
 * adapter contents; an error or an empty list hides the grid and shows the hint. Tapping a row
 * opens VideoDetailActivity4 with that video and the lesson id, and a progress-update event
 * reloads progress and rebinds every row so the viewed markers follow it.
 */
package com.zalvino.student.ui.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.zalvino.student.entity.LessonProgress;
import com.zalvino.student.entity.Part3ExamVideo;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.StudyProgressUpdateCompletedEvent;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.StudyFragment4;
import com.zalvino.student.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @name Subject3ExamVideoListActivity
 * @desc 科目三考试视频策略列表
 */
public class Subject3ExamVideoListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private static final String EXTRA_PAGE_TITLE = "extra_page_title";
    private static final String EXTRA_LESSON_ID = "extra_lesson_id";

    /**
     * Builds the launch intent. The title goes to the banner, and the lesson id is used for
     * progress lookups and passed on to the detail screen.
     */
    public static Intent actionView(Context context, String pageTitle, String lessonId) {
        return new Intent(context, Subject3ExamVideoListActivity.class)
                .putExtra(EXTRA_PAGE_TITLE, pageTitle)
                .putExtra(EXTRA_LESSON_ID, lessonId)
                ;
    }
    /**
     * Column count shared by the grid layout manager and the first-row and last-row spacing tests
     * in the item decoration.
     */
    private static final int SPAN_COUNT = 2;


    private SwipeRefreshLayout lay_refresh;//下拉刷新
    private View view_none_data_hint;//无数据提示
    private RecyclerView rv_video;//视频列表
    /**
     * Created with the activity so the item decoration can read its count even before any data has
     * arrived.
     */
    private VideoListAdapter mVideoListAdapter = new VideoListAdapter();

    private String mLessonId;
    /**
     * Progress for mLessonId as held by StudyFragment4. When it or its learned list is null,
     * isViewed reports every video as not viewed.
     */
    private LessonProgress mLessonProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_video_list);

        initViews();

        mLessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);
        mLessonProgress = StudyFragment4.getInstance().getLessonProgress(mLessonId);
        // Pairs with the unregister in onDestroy. Between the two calls,
        // onStudyProgressUpdateCompletedEvent receives progress updates on the main thread.
        EventManager.register(this);
    }

    private void initViews() {
        ((BannerView)findViewById(R.id.banner))
                .setTitle(getIntent().getStringExtra(EXTRA_PAGE_TITLE));

        lay_refresh = (SwipeRefreshLayout) findViewById(R.id.lay_refresh);//下拉刷新
        lay_refresh.setColorSchemeResources(R.color.colorAccent, R.color.red, R.color.colorPrimary,
        R.color.blue);
        lay_refresh.setOnRefreshListener(this);

        view_none_data_hint = findViewById(R.id.view_none_data_hint);//无数据提示

        rv_video = (RecyclerView) findViewById(R.id.rv_video);//视频列表
        rv_video.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT, RecyclerView.VERTICAL,
                false));
        rv_video.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildAdapterPosition returns -1 for a view being removed. In Java -1 % 2 is
                // -1, so such a view matches neither column branch nor either row test and gets no
                // offsets.
                final int position = parent.getChildAdapterPosition(view);

                // Converted on each call so the 8dp gap scales with screen density.
                final int line_itemSpace = (int) Utils.dp2px(Subject3ExamVideoListActivity.this, 8);
                if (position % 2 == 0) {
                    //1.左列item, 左边距设置为8
                    outRect.left = line_itemSpace;
                } else if (position % 2 == 1) {
                    //2.右列item, 右边距设置为8
                    outRect.right = line_itemSpace;
                }
                //3.第一行item的top设置为8
                if (position >= 0 && position <= SPAN_COUNT - 1) {
                    outRect.top = line_itemSpace;
                }

                // The last-row test uses the adapter's current count. With 5 items, only
                // position 4 gets the bottom gap, because the last row holds a single item
                // when the count is odd.
                final int itemCount = mVideoListAdapter.getItemCount();
                // Worked case for an even count: with 6 items, 6 % 2 is 0, so the last row starts
                // at 6 - 2 = 4 and positions 4 and 5 get the bottom gap.
                final int lastRowStart = itemCount
                        - (itemCount % SPAN_COUNT == 0 ? SPAN_COUNT : itemCount % SPAN_COUNT);
                //4.最后一行item的bottom设置为8
                if (lastRowStart <= position && position <= itemCount - 1) {
                    outRect.bottom = line_itemSpace;
                }
            }
        });
        rv_video.setAdapter(mVideoListAdapter);
    }

    private void requestVideoList() {
        // Requests the full exam video list. mLessonId is not part of the request, so the same
        // list is shown for any lesson.
        AppModel.model().requestPart3ExamVideo(new ProgressSubscriber<List<Part3ExamVideo>>(this) {

            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(Subject3ExamVideoListActivity.this, ex.message);
                rv_video.setVisibility(View.GONE);
                view_none_data_hint.setVisibility(View.VISIBLE);
                // The spinner is stopped on both the error path and the success path, so a refresh
                // never keeps spinning after a response.
                lay_refresh.setRefreshing(false);
            }

            @Override
            public void onNext(List<Part3ExamVideo> videoList) {
                if(videoList != null && !videoList.isEmpty()) {
                    view_none_data_hint.setVisibility(View.GONE);
                    rv_video.setVisibility(View.VISIBLE);
                    // Clearing before addAll makes each refresh replace the list instead of
                    // appending the same videos again.
                    mVideoListAdapter.clear();
                    mVideoListAdapter.addAll(videoList);
                }else{
                    rv_video.setVisibility(View.GONE);
                    view_none_data_hint.setVisibility(View.VISIBLE);
                }
                lay_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so coming back from the detail screen reloads
        // the list. setRefreshing(true) only shows the indicator and does not call the listener,
        // hence the explicit onRefresh call.
        lay_refresh.setRefreshing(true);
        onRefresh();
    }

    public void onDestroy() {
        EventManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        requestVideoList();
    }


    /**
     * An inner class, so binding can use the activity's mLessonId, isViewed and startActivity.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private ImageView item_list_video_viewed;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_watch_count;

        public VideoViewHolder(View itemView) {
            super(itemView);

            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            item_list_video_viewed = (ImageView) itemView
                    .findViewById(R.id.item_list_video_viewed);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
            tv_watch_count = (TextView) itemView
                    .findViewById(R.id.tv_watch_count);
        }

        /**
         * Binds one video: a thumbnail or the default image, a numbered title, the description,
         * the view count, the click target and the viewed marker.
         */
        public void setData(final Part3ExamVideo part3ExamVideo) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppToast.makeText(Subject3ExamVideoListActivity.this, "video");
                }
            });
            // The first image is used only when the list exists, is non-empty and its first entry
            // is non-empty; otherwise the default drawable is set directly.
            if (part3ExamVideo.images != null && !part3ExamVideo.images.isEmpty()
                    && !TextUtils.isEmpty(part3ExamVideo.images.get(0))) {
                PicassoHelper.loadIntoView(itemView.getContext(), part3ExamVideo.images.get(0),
                        iv_image, R.drawable.ic_video_def);
            } else {
                iv_image.setImageResource(R.drawable.ic_video_def);
            }
            // getAdapterPosition() + 1 is added as numbers before the string join, so the row at
            // position 0 shows "1." followed by the title.
            tv_title.setText(getAdapterPosition() + 1 + "." + part3ExamVideo.title);
            tv_summary.setText(part3ExamVideo.description);
            tv_watch_count.setText(String.valueOf(part3ExamVideo.view_count));

            // Set after the earlier listener, so a tap on the row runs this one and opens the
            // detail screen for this video with the current lesson id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(VideoDetailActivity4.actionView(itemView.getContext(), part3ExamVideo, mLessonId));
                }
            });
            // INVISIBLE rather than GONE keeps the marker's space, so a row keeps the same layout
            // whether or not it has been viewed.
            if (isViewed(part3ExamVideo)) {
                item_list_video_viewed.setVisibility(View.VISIBLE);
            } else {
                item_list_video_viewed.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Checks whether the video's id appears in the lesson's learned resource ids.
     */
    private boolean isViewed(Part3ExamVideo data){
        if(mLessonProgress != null && mLessonProgress.learnedResourceIds != null) {
            return mLessonProgress.learnedResourceIds.contains(data.id);
        }
        return false;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudyProgressUpdateCompletedEvent(StudyProgressUpdateCompletedEvent e){
        // Re-reads progress for the same lesson, then rebinds every visible row so isViewed is
        // evaluated against the new ids.
        mLessonProgress = StudyFragment4.getInstance().getLessonProgress(mLessonId);
        mVideoListAdapter.notifyDataSetChanged();
    }
    /**
     * Owns the list the grid shows. clear and addAll each signal a full data change, so the
     * decoration recomputes first-row and last-row offsets.
     */
    class VideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {
        private static final int RESOURCE = R.layout.student__list_item_video_related;

        private List<Part3ExamVideo> mDataList = new ArrayList<Part3ExamVideo>();

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(RESOURCE,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            holder.setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void addAll(List<Part3ExamVideo> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
