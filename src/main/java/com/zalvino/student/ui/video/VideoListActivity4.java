/*
 * Shows a two-column grid of the on-demand videos belonging to one lesson, with a pull-to-refresh
 * wrapper and an empty-data hint. The page title and lesson id come from the intent built by
 * actionView, and the lesson's progress, read from StudyFragment4, marks which videos have been
 * viewed. Each onResume shows the refresh spinner and fetches the lesson resources. The reply's
 * packages are flattened into a list of video-only items and handed to the inner adapter. A
 * study-progress event re-reads the progress and rebinds the rows so the viewed markers follow.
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
import com.zalvino.student.api.data.ResponseLessonResource;
import com.zalvino.student.entity.LessonProgress;
import com.zalvino.student.entity.LessonResourceItem;
import com.zalvino.student.entity.LessonResourcePackage;
import com.zalvino.student.entity.StudySessionResourceType;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.StudyProgressUpdateCompletedEvent;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.study.StudyFragment4;
import com.zalvino.student.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoListActivity4 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String EXTRA_PAGE_TITLE = "extra_page_title";

    private static final String EXTRA_LESSON_ID = "extra_lesson_id";

    /**
     * Shared by the grid layout and the spacing decoration; the decoration's top and bottom ranges
     * each cover two positions, matching two columns.
     */
    private static final int SPAN_COUNT = 2;

    private String mLessonId;
    /**
     * May be null, in which case isViewed reports every video as not viewed.
     */
    private LessonProgress mLessonProgress;

    private SwipeRefreshLayout lay_refresh;
    private View view_none_data_hint;
    private RecyclerView rv_video;
    /**
     * Created with the activity so initViews can attach it before any data arrives.
     */
    private VideoListAdapter mVideoListAdapter = new VideoListAdapter();

    public static Intent actionView(Context context, String pageTitle, String lessonId) {
        return new Intent(context, VideoListActivity4.class)
                .putExtra(EXTRA_PAGE_TITLE, pageTitle)
                .putExtra(EXTRA_LESSON_ID, lessonId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.student__activity_video_list);

        // Views are looked up before the intent extras are read; the first fetch starts later, in
        // onResume.
        initViews();

        mLessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);
        // Read again on each progress event, so this holds the latest progress StudyFragment4 has
        // for the lesson.
        mLessonProgress = StudyFragment4.getInstance().getLessonProgress(mLessonId);

        // Registered here and unregistered in onDestroy, so progress events still reach this page
        // while another screen is on top of it.
        EventManager.register(this);
    }

    private void initViews() {
        {
            BannerView banner = (BannerView) findViewById(R.id.banner);
            banner.setTitle(getIntent().getStringExtra(EXTRA_PAGE_TITLE));
        }

        {
            lay_refresh = (SwipeRefreshLayout) findViewById(R.id.lay_refresh);
            lay_refresh.setColorSchemeResources(R.color.colorAccent, R.color.red, R.color.colorPrimary, R.color.blue);
            lay_refresh.setOnRefreshListener(this);
        }

        view_none_data_hint = findViewById(R.id.view_none_data_hint);

        {
            rv_video = (RecyclerView) findViewById(R.id.rv_video);
            rv_video.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT, GridLayoutManager.VERTICAL, false));
            rv_video.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    // Can be RecyclerView.NO_POSITION (-1) for a view being removed; -1 % 2 is -1
                    // in Java, so such a view gets no side or top space.
                    int position = parent.getChildAdapterPosition(view);

                    int space = (int) Utils.dp2px(VideoListActivity4.this, 8);
                    // Even positions, the left column, get space on the left edge, and odd
                    // positions, the right column, on the right. The first two positions get top
                    // space and the last two get bottom space; with 5 items, positions 3 and 4 get
                    // bottom space.
                    if (position % SPAN_COUNT == 0) {
                        outRect.left = space;
                    } else if (position % SPAN_COUNT == 1) {
                        outRect.right = space;
                    }

                    if (0 <= position && position <= 1) {
                        outRect.top = space;
                    }

                    int itemCount = mVideoListAdapter.getItemCount();
                    if (itemCount - 2 <= position && position <= itemCount - 1) {
                        outRect.bottom = space;
                    }
                }
            });
            rv_video.setAdapter(mVideoListAdapter);
        }
    }

    private void requestVideoList() {
        // On error the grid is hidden and the empty hint shown, whatever was listed before, and
        // the spinner stops.
        AppModel.model().requestLessonResource(mLessonId, new ProgressSubscriber<ResponseLessonResource>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(VideoListActivity4.this, ex.message);

                rv_video.setVisibility(View.GONE);
                view_none_data_hint.setVisibility(View.VISIBLE);

                lay_refresh.setRefreshing(false);
            }

            @Override
            public void onNext(ResponseLessonResource responseLessonResource) {
                // A null or empty package list and a list with no video items both end in the
                // empty hint.
                if (responseLessonResource.items == null || responseLessonResource.items.isEmpty()) {
                    rv_video.setVisibility(View.GONE);
                    view_none_data_hint.setVisibility(View.VISIBLE);
                } else {
                    // Flattens packages in order, skipping any with null items and keeping only
                    // VIDEO_ON_DEMAND entries. A package holding a video, one non-video item and a
                    // video adds two entries.
                    List<LessonResourceItem> videoResourceList = new ArrayList<>();
                    for (LessonResourcePackage lessonResourcePackage : responseLessonResource.items) {
                        if (lessonResourcePackage.items == null) {
                            continue;
                        }
                        for (LessonResourceItem lessonResourceItem : lessonResourcePackage.items) {
                            if (lessonResourceItem.type == StudySessionResourceType.VIDEO_ON_DEMAND) {
                                videoResourceList.add(lessonResourceItem);
                            }
                        }
                    }
                    if (videoResourceList.isEmpty()) {
                        rv_video.setVisibility(View.GONE);
                        view_none_data_hint.setVisibility(View.VISIBLE);
                    } else {
                        view_none_data_hint.setVisibility(View.GONE);
                        rv_video.setVisibility(View.VISIBLE);
                        // Clear then addAll replaces the old list, so a refresh does not append
                        // duplicates.
                        mVideoListAdapter.clear();
                        mVideoListAdapter.addAll(videoResourceList);
                    }
                }

                // Runs on every successful reply, including both empty cases, so the spinner
                // always stops.
                lay_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The spinner is switched on by hand because onRefresh is called directly rather than by a
        // pull. This runs on every resume, so returning from a video detail screen reloads the
        // list.
        lay_refresh.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onDestroy() {
        EventManager.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        requestVideoList();
    }

    private boolean isViewed(LessonResourceItem data) {
        // True only when the progress, its learned-id collection and a matching id are all
        // present.
        return mLessonProgress != null && mLessonProgress.learnedResourceIds != null ? mLessonProgress.learnedResourceIds.contains(data.id) : false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStudyProgressUpdateCompletedEvent(StudyProgressUpdateCompletedEvent studyProgressUpdateCompletedEvent) {
        // Replaces the progress with a fresh read, then rebinds every row so each viewed marker is
        // recomputed.
        mLessonProgress = StudyFragment4.getInstance().getLessonProgress(mLessonId);
        mVideoListAdapter.notifyDataSetChanged();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private ImageView item_list_video_viewed;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_watch_count;

        public VideoViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            item_list_video_viewed = (ImageView) itemView.findViewById(R.id.item_list_video_viewed);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
            tv_watch_count = (TextView) itemView.findViewById(R.id.tv_watch_count);
        }

        /**
         * Called on every bind, so every view and listener is set afresh for a recycled row.
         */
        public void setData(final LessonResourceItem resourceItem) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppToast.makeText(VideoListActivity4.this, "video");
                }
            });

            // An image is loaded only when the first image URL is non-empty; otherwise a recycled
            // view shows the default image.
            iv_image.setImageResource(R.drawable.ic_video_def);
            if (resourceItem.data.images != null && resourceItem.data.images.length > 0) {
                if (!TextUtils.isEmpty(resourceItem.data.images[0])) {
                    PicassoHelper.loadIntoView(itemView.getContext(), resourceItem.data.images[0], iv_image, R.drawable.ic_video_def);
                }
            }
            // Numbers rows from 1 by adapter position, so position 0 shows "1." followed by the
            // title.
            tv_title.setText(getAdapterPosition() + 1 + "." + resourceItem.data.title);
            tv_summary.setText(resourceItem.data.description);
            tv_watch_count.setText(String.valueOf(resourceItem.data.view_count));

            // This listener replaces the one set at the top of setData, so a click opens the
            // detail screen for this item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(VideoDetailActivity4.actionView(itemView.getContext(), resourceItem));
                }
            });

            // INVISIBLE rather than GONE keeps the marker's space in the layout when the video has
            // not been viewed.
            if (isViewed(resourceItem)) {
                item_list_video_viewed.setVisibility(View.VISIBLE);
            } else {
                item_list_video_viewed.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Every change calls notifyDataSetChanged, so the whole grid rebinds after clear and after
     * addAll.
     */
    class VideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {

        /**
         * Same row layout as the detail screen's related-video rows.
         */
        private static final int RESOURCE = R.layout.student__list_item_video_related;

        private List<LessonResourceItem> mDataList = new ArrayList<>();

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(RESOURCE, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            holder.setData(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void addAll(List<LessonResourceItem> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
