/*
 * Builds a single RecyclerView list for a video detail screen from three sources: the current
 * video, a list of related videos and an optional list of tip strings. Rows come in a fixed order:
 * header, a related-videos title slot, one row per related video, then, only when tips exist, a
 * tips title and one row per tip. getItemViewType and getItemCount encode that order, and
 * onBindViewHolder undoes it with index offsets. When attached to a GridLayoutManager,
 * related-video rows share a row and every other type spans the full width. setStudyVideoData
 * swaps the current video and reloads the related list from the server, refilling the same list
 * object and redrawing everything.
 */
package com.zalvino.student.ui.video;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.PicassoHelper;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.StudyVideoData;
import com.zalvino.student.entity.VideoRelateData;

import java.util.List;

public class VideoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids only need to be distinct, because onBindViewHolder dispatches on holder class
     * rather than on these values.
     */
    public static final int ITEM_TYPE_HEADER = 0x01;

    public static final int ITEM_TYPE_TYPE1_TITLE = 0x02;

    public static final int ITEM_TYPE_TYPE1 = 0x03;

    public static final int ITEM_TYPE_TYPE2_TITLE = 0x04;

    public static final int ITEM_TYPE_TYPE2 = 0x05;

    private static final String TYPE1_TITLE_TEXT = "相关视频";
    private static final String TYPE2_TITLE_TEXT = "技巧传授";

    private Context mContext;
    private int mPart;
    private StudyVideoData mStudyVideoData;
    /**
     * Assignment keeps the caller's reference. requestVideoRelateData clears and refills this same
     * list, so it must be non-null and mutable, and the caller's list changes with it.
     */
    private List<VideoRelateData> mVideoRelateDataList;
    /**
     * May be null or empty; in either case getItemCount leaves out the tips title and tip rows.
     */
    private List<String> mTips;

    public VideoDetailAdapter(Context context,
                              int part,
                              StudyVideoData video,
                              List<VideoRelateData> videoRelateDataList,
                              List<String> tips) {
        mContext = context;
        mPart = part;
        mStudyVideoData = video;
        mVideoRelateDataList = videoRelateDataList;
        mTips = tips;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                holder = new HolderHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__list_header_video, parent, false));
                break;
            case ITEM_TYPE_TYPE1_TITLE: {
                // the related-videos title is shown as an empty placeholder view
                holder = new RecyclerView.ViewHolder(new View(mContext)) {};
                break;
            }
            case ITEM_TYPE_TYPE1:
                holder = new HolderType1(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__list_item_video_related, parent, false));
                break;
            case ITEM_TYPE_TYPE2_TITLE: {
                // Passing viewType lets HolderTitle pick its text at bind time.
                holder = new HolderTitle(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__list_title_video, parent, false), viewType);
                break;
            }
            case ITEM_TYPE_TYPE2:
                holder = new HolderType2(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__list_item_tips, parent, false));
                break;
            default:
                // Fallback for an unknown type is a bare empty view, which no branch in
                // onBindViewHolder matches, so it is never bound.
                holder = new RecyclerView.ViewHolder(new View(mContext)) {};
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The related-video index is position minus the header and title rows, so position 2 gives
        // index 0. The tip index also subtracts the related count and the tips title. With 3
        // related videos, tips start at position 6, which gives (6-1-1-3)-1 = 0.
        if (holder instanceof HolderHeader) {
            ((HolderHeader) holder).bind();
        } else if (holder instanceof HolderTitle) {
            ((HolderTitle) holder).bind();
        } else if (holder instanceof HolderType1) {
            ((HolderType1) holder).bind(mVideoRelateDataList.get((position - 1) - 1));
        } else if (holder instanceof HolderType2) {
            ((HolderType2) holder).bind(mTips.get(((position - 1) - 1 - mVideoRelateDataList.size()) - 1));
        }
    }

    @Override
    public int getItemCount() {
        // Must agree with getItemViewType. With 3 related videos and 2 tips this returns 1+1+3+1+2
        // = 8; with no tips it returns 5.
        int itemCount = 0;
        itemCount += 1;//header
        itemCount += 1;//相关视频标题
        itemCount += mVideoRelateDataList.size();//相关视频
        if (mTips != null && !mTips.isEmpty()) {
            itemCount += 1;//技巧传授标题
            itemCount += mTips.size();//技巧
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        // With 3 related videos, 0 is the header, 1 the title slot, 2 to 4 related videos, 5 the
        // tips title and 6 onward tips. Positions 5 and up fall inside getItemCount only when tips
        // were counted.
        if (position == 0) {//header
            itemViewType = ITEM_TYPE_HEADER;
        } else if (position == 1) {//相关视频标题
            itemViewType = ITEM_TYPE_TYPE1_TITLE;
        } else if (2 <= position && position < 2 + mVideoRelateDataList.size()) {//相关视频
            itemViewType = ITEM_TYPE_TYPE1;
        } else if (position == 2 + mVideoRelateDataList.size()) {//技巧传授标题
            itemViewType = ITEM_TYPE_TYPE2_TITLE;
        } else {//技巧传授
            itemViewType = ITEM_TYPE_TYPE2;
        }

        return itemViewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The layout manager is read once, at attach time, and only a GridLayoutManager gets a
        // span lookup.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Related-video rows take one span each, so several share a row; header,
                    // titles and tips take the full span count.
                    int type = getItemViewType(position);
                    switch (type) {
                        case ITEM_TYPE_HEADER:
                        case ITEM_TYPE_TYPE1_TITLE:
                        case ITEM_TYPE_TYPE2_TITLE:
                        case ITEM_TYPE_TYPE2:
                            return gridManager.getSpanCount();
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    /**
     * Replaces the video shown in the header and reloads related videos for its type. The header
     * picks up the new video when the reply's notifyDataSetChanged rebinds it.
     */
    public void setStudyVideoData(StudyVideoData studyVideoData) {
        this.mStudyVideoData = studyVideoData;
        requestVideoRelateData();
    }

    public void requestVideoRelateData() {
        // Requests related videos for the stored part and the current video's type, so
        // mStudyVideoData must be non-null here. On error the message is toasted and the list is
        // left as it was.
        AppModel.model().requestVideoRelateList(mPart, mStudyVideoData.type, new ProgressSubscriber<List<VideoRelateData>>(mContext) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(mContext, ex.message);
            }

            @Override
            public void onNext(List<VideoRelateData> videoRelateList) {
                // Clear then addAll replaces the contents in place, keeping the list shared with
                // the constructor's caller. A full notifyDataSetChanged follows because every
                // position after the related rows shifts.
                mVideoRelateDataList.clear();
                mVideoRelateDataList.addAll(videoRelateList);
                notifyDataSetChanged();
            }
        });
    }

    class HolderHeader extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_summary;

        public HolderHeader(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
        }

        void bind() {
            // Reads mStudyVideoData at bind time, so it shows whichever video setStudyVideoData
            // set last.
            tv_title.setText(mStudyVideoData.title);
            tv_summary.setText(mStudyVideoData.content);
        }
    }

    class HolderTitle extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private int mType;

        public HolderTitle(View itemView, int type) {
            super(itemView);
            mType = type;
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        void bind() {
            if (mType == ITEM_TYPE_TYPE1_TITLE) {
                tv_title.setText(TYPE1_TITLE_TEXT);
            } else {
                tv_title.setText(TYPE2_TITLE_TEXT);
            }
        }
    }

    class HolderType1 extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_watch_count;

        public HolderType1(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_summary = (TextView) itemView.findViewById(R.id.tv_summary);
            tv_watch_count = (TextView) itemView.findViewById(R.id.tv_watch_count);
        }

        void bind(final VideoRelateData video) {
            PicassoHelper.loadIntoView(mContext, video.imageUrl, iv_image, R.drawable.ic_video_def);
            tv_title.setText(video.title);
            tv_summary.setText(video.content);
            tv_watch_count.setText(String.valueOf(video.watchCount));

            // A new listener is set on each bind, so a recycled row opens the video it now shows.
            // The detail screen gets the id as a string plus the item itself.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(VideoDetailActivity4.actionView(mContext, String.valueOf(video.id), video));
                }
            });
        }
    }

    class HolderType2 extends RecyclerView.ViewHolder {

        private TextView tv_content;

        public HolderType2(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }

        void bind(String tipText) {
            tv_content.setText(tipText);
        }
    }

}
