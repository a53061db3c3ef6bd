/*
 * Feeds a RecyclerView with one header row followed by one row per Journey2 entry, picking a
 * layout and view holder from each entry's type. getItemViewType maps the entry's type to an int
 * view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder passes the
 * entry to that holder's setData. All typed item holders extend ItemBaseViewHolder, which shows
 * the entry's images in a four-column grid collapsed to one row, with a label that expands it. The
 * header shows the stored student's profile, an empty-state layout and a banner, filled from a
 * disk-cached ad or else from a network banner request. The latest header holder is kept in
 * mHeaderViewHolder so addAll and requestBannerList can reach it.
 */
package com.zalvino.student.ui.journey;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevio.student.ads.JourneyAdsInfo;
import com.xw.common.AppToast;
import com.xw.common.util.PicassoHelper;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.custom.view.pager.BannerViewPager;
import com.xw.lib.custom.view.pager.ImagesBannerPagerAdapter;
import com.xw.lib.custom.view.util.PxUtil;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Banner;
import com.zalvino.student.entity.Journey2;
import com.zalvino.student.entity.Student;
import com.zalvino.student.enums.BannerType;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.widget.TextDialog;
import com.zalvino.student.util.cache.DiskLruCacheHelper;
import com.zalvino.ui.student.details.ui.adapter.ImageAdapter;
import com.zalvino.ui.student.details.widget.WebPhotoBrowseWindow;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JourneyListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every holder's setData to format create_time; it is an instance field, so each
     * adapter gets its own formatter, and all binding runs on the thread that binds views.
     */
    private SimpleDateFormat SDF_yyMMddHHmmss = new SimpleDateFormat("yy-MM-dd  HH:mm:ss", Locale.CHINA);

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each id must map to the same holder class in both switches, or the
     * instanceof checks in onBindViewHolder skip the bind.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_SCPX = 1;
    private static final int ITEM_TYPE_MNPX = 2;
    private static final int ITEM_TYPE_YCJY = 3;
    private static final int ITEM_TYPE_JZKTPX = 4;
    private static final int ITEM_TYPE_JSPXBM = 5;
    private static final int ITEM_TYPE_JYNZ = 6;
    private static final int ITEM_TYPE_TX = 7;
    private static final int ITEM_TYPE_KSYY = 8;
    private static final int ITEM_TYPE_KSQR = 9;
    private static final int ITEM_TYPE_KSCJ = 10;
    private static final int ITEM_TYPE_MKJL = 11;
    private static final int ITEM_TYPE_PXYY = 12;
    /**
     * Fallback id for a null entry, a null type or an unmapped type; it gets a blank View and no
     * binding.
     */
    private static final int ITEM_TYPE_OTHERS = 99;

    /**
     * Layout ids paired one to one with the view type ids above; each item layout must contain
     * rv_images and tv_show_more, because ItemBaseViewHolder looks them up and calls methods on
     * them in its constructor.
     */
    private static final int HEADER_VIEW_RESOURCE = R.layout.student__list_header_journey;
    private static final int ITEM_VIEW_SCPX_RESOURCE = R.layout.student__list_item_journey_scpx;
    private static final int ITEM_VIEW_MNPX_RESOURCE = R.layout.student__list_item_journey_mnpx;
    private static final int ITEM_VIEW_YCJY_RESOURCE = R.layout.student__list_item_journey_ycjy;
    private static final int ITEM_VIEW_JZKTPX_RESOURCE = R.layout.student__list_item_journey_jzktpx;
    private static final int ITEM_VIEW_JSPXBM_RESOURCE = R.layout.student__list_item_journey_jspxbm;
    private static final int ITEM_VIEW_JYNZ_RESOURCE = R.layout.student__list_item_journey_jynz;
    private static final int ITEM_VIEW_TX_RESOURCE = R.layout.student__list_item_journey_tx;
    private static final int ITEM_VIEW_KSYY_RESOURCE = R.layout.student__list_item_journey_ksyy;
    private static final int ITEM_VIEW_KSQR_RESOURCE = R.layout.student__list_item_journey_ksqr;
    private static final int ITEM_VIEW_KSCJ_RESOURCE = R.layout.student__list_item_journey_kscj;
    private static final int ITEM_VIEW_MKJL_RESOURCE = R.layout.student__list_item_journey_mkjl;
    private static final int ITEM_VIEW_PXYY_RESOURCE = R.layout.student__list_item_journey_pxyy;

    /**
     * Used both as the grid column count and as the number of images shown before expanding, so
     * the collapsed state is exactly one grid row.
     */
    private static final int IMAGE_GRID_LAYOUT_SPAN_COUNT = 4;

    /**
     * Kept for the disk cache helper and for starting the browser activity from a banner click.
     */
    private Context mContext;
    /**
     * Set each time a header holder is created; stays null until the RecyclerView first lays out
     * position 0, so callers below check it before use.
     */
    private HeaderViewHolder mHeaderViewHolder;
    /**
     * Entries only; adapter position p maps to index p - 1, because position 0 is the header.
     */
    private List<Journey2> mDataList = new ArrayList<>();
    /**
     * Assigned by HeaderViewHolder.getBannerList each time it runs; only read there.
     */
    private DiskLruCacheHelper helper;
    /**
     * Cached ad read from disk; when non-null, a click on the banner image opens its URL. It is
     * null whenever the banner came from the network request.
     */
    private JourneyAdsInfo mJourneyAdsInfo;

    public JourneyListAdapter2(Context context) {
        mContext = context;
    }

    /**
     * Position 0 is always the header; any other position reads the entry one index earlier.
     * Example: with three entries, position 2 reads mDataList.get(1) and its type picks the view
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = ITEM_TYPE_HEADER;
        } else {
            Journey2 journey = mDataList.get(position - 1);
            // A null entry or null type falls to ITEM_TYPE_OTHERS, which onCreateViewHolder
            // gives an empty view and onBindViewHolder leaves unbound.
            if (journey != null && journey.type != null) {
                // Only nine enum values are mapped here; every other value of journey.type takes
                // the default branch and renders as a blank row.
                switch (journey.type) {
                    case SCPX:
                        type = ITEM_TYPE_SCPX;
                        break;
                    case MNPX:
                        type = ITEM_TYPE_MNPX;
                        break;
                    case YCPX:
                        type = ITEM_TYPE_YCJY;
                        break;
                    case KTPX:
                        type = ITEM_TYPE_JZKTPX;
                        break;
                    case BM:
                        type = ITEM_TYPE_JSPXBM;
                        break;
                    case JYNZ:
                        type = ITEM_TYPE_JYNZ;
                        break;
                    case TX:
                        type = ITEM_TYPE_TX;
                        break;
                    case MK:
                        type = ITEM_TYPE_MKJL;
                        break;
                    case PXYY:
                        type = ITEM_TYPE_PXYY;
                        break;
                    default:
                        type = ITEM_TYPE_OTHERS;
                }
            } else {
                type = ITEM_TYPE_OTHERS;
            }
        }

        return type;
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView attaches the view itself; uses the
     * parent's context rather than mContext for inflation.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                // Overwrites any previous header holder, so mHeaderViewHolder always points at the
                // newest one; creating it also starts the banner load in its constructor.
                mHeaderViewHolder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(HEADER_VIEW_RESOURCE, parent, false));
                holder = mHeaderViewHolder;
                break;
            case ITEM_TYPE_SCPX:
                holder = new ItemSCPXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_SCPX_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_MNPX:
                holder = new ItemMNPXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_MNPX_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_YCJY:
                holder = new ItemYCJYViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_YCJY_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_JZKTPX:
                holder = new ItemJZKTPXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JZKTPX_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_JSPXBM:
                holder = new ItemJSPXBMViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JSPXBM_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_JYNZ:
                holder = new ItemJYNZViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JYNZ_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_TX:
                holder = new ItemTXViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_TX_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_KSYY:
                holder = new ItemKSYYViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSYY_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_KSQR:
                holder = new ItemKSQRViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSQR_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_KSCJ:
                holder = new ItemKSCJViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSCJ_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_MKJL:
                holder = new ItemMKJLViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_MKJL_RESOURCE, parent, false));
                break;
            case ITEM_TYPE_PXYY:
                holder = new ItemPXYYViewHolder(LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_PXYY_RESOURCE, parent, false));
                break;
            default:
                // Unknown types get an empty view whose holder is not stored in
                // mHeaderViewHolder and is not bound, since onBindViewHolder has no case for
                // ITEM_TYPE_OTHERS.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }

        return holder;
    }

    /**
     * Dispatches on the holder's own view type and checks the class before casting, so a
     * mismatched holder is left unbound instead of throwing ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Stays null for position 0; only the header case ignores it, so item holders always get a
        // real entry, which their setData methods dereference without a null check.
        Journey2 item = null;
        if (position > 0) {
            item = mDataList.get(position - 1);
        }

        switch (holder.getItemViewType()) {
            case ITEM_TYPE_SCPX:
                if (holder instanceof ItemSCPXViewHolder) {
                    ((ItemSCPXViewHolder) holder).setData(item);
                }
                break;
            case ITEM_TYPE_MNPX:
                if (holder instanceof ItemMNPXViewHolder) {
                    ((ItemMNPXViewHolder) holder).setData(item);
                }
                break;
            case ITEM_TYPE_YCJY:
                if (holder instanceof ItemYCJYViewHolder) {
                    ((ItemYCJYViewHolder) holder).setData(item);
                }
                break;
            case ITEM_TYPE_JZKTPX:
                if (holder instanceof ItemJZKTPXViewHolder) {
                    ((ItemJZKTPXViewHolder) holder).setData(item);
                }
                break;
            case ITEM_TYPE_JSPXBM:
                if (holder instanceof ItemJSPXBMViewHolder) {
                    ((ItemJSPXBMViewHolder) holder).setData(item);
                }
                break;
            case ITEM_TYPE_JYNZ:
                if (holder instanceof ItemJYNZViewHolder) {
                    ((ItemJYNZViewHolder) holder).setData(item);
                }
                break;
            case ITEM_TYPE_TX:
                if (holder instanceof ItemTXViewHolder) {
                    ((ItemTXViewHolder) holder).setData(item);
                }
                break;
            case ITEM_TYPE_KSYY:
                if (holder instanceof ItemKSYYViewHolder) {
                    ((ItemKSYYViewHolder) holder).setData();
                }
                break;
            case ITEM_TYPE_KSQR:
                if (holder instanceof ItemKSQRViewHolder) {
                    ((ItemKSQRViewHolder) holder).setData();
                }
                break;
            case ITEM_TYPE_KSCJ:
                if (holder instanceof ItemKSCJViewHolder) {
                    ((ItemKSCJViewHolder) holder).setData();
                }
                break;
            case ITEM_TYPE_MKJL:
                if (holder instanceof ItemMKJLViewHolder) {
                    ((ItemMKJLViewHolder) holder).setData(item);
                }
                break;
            case ITEM_TYPE_PXYY:
                if (holder instanceof ItemPXYYViewHolder) {
                    ((ItemPXYYViewHolder) holder).setData(item);
                }
                break;
            // The header binds from stored student data, not from mDataList, so it is rebound on
            // every notifyDataSetChanged.
            case ITEM_TYPE_HEADER:
                if (holder instanceof HeaderViewHolder) {
                    ((HeaderViewHolder) holder).setData();
                }
                break;
        }
    }

    /**
     * One extra row for the header, so an empty list still yields a count of 1 and the header
     * (with its empty view) stays visible.
     */
    @Override
    public int getItemCount() {
        return mDataList.size() + 1;
    }

    /**
     * Appends rather than replaces; call clear first to reload. A null dataList throws from
     * ArrayList.addAll.
     */
    public void addAll(List<Journey2> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();

        // Only updates the empty-state view when a header holder already exists; before the first
        // layout the header is created later and keeps its layout's default visibility until the
        // next addAll.
        if (null != mHeaderViewHolder) {
            mHeaderViewHolder.showEmptyView(mDataList.isEmpty());
        }
    }

    /**
     * Empties the entries and redraws but does not call showEmptyView, so the header keeps its
     * previous empty-state until addAll runs again.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Base for all typed item holders: owns the image grid, the expand label, and the two image
     * lists that back them.
     */
    class ItemBaseViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rv_images;
        private TextView tv_show_more;

        /**
         * Built over mFewImages, then switched between mFewImages and mAllImages by setPaths; both
         * lists are cleared and refilled in place by setImages rather than replaced.
         */
        private ImageAdapter mAdapter;
        /**
         * False means the grid shows mFewImages; setImages resets it to false so a recycled holder
         * always starts collapsed.
         */
        private boolean mIsShowAllImages;
        /**
         * mFewImages is always a prefix of mAllImages, so a grid position means the same image in
         * either list.
         */
        private List<String> mAllImages = new ArrayList<>();
        private List<String> mFewImages = new ArrayList<>();

        public ItemBaseViewHolder(final View itemView) {
            super(itemView);
            rv_images = (RecyclerView) itemView.findViewById(R.id.rv_images);
            //创建网格LayoutManager
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), IMAGE_GRID_LAYOUT_SPAN_COUNT);
            rv_images.setLayoutManager(layoutManager);
            // The click opens the photo browser over mAllImages at the clicked position; this is
            // correct in both states because the collapsed list is a prefix of the full list.
            mAdapter = new ImageAdapter(mFewImages, new ImageAdapter.OnImageViewClickListener() {
                @Override
                public void onClick(View v, int position) {
                    WebPhotoBrowseWindow mediaBrowsePopupWindow = new WebPhotoBrowseWindow(itemView.getContext());
                    mediaBrowsePopupWindow.show(v, mAllImages, position, false, true);
                }
            });
            rv_images.setAdapter(mAdapter);

            tv_show_more = (TextView) itemView.findViewById(R.id.tv_show_more);
            // Toggles between the two lists and swaps the label text; after each swap the grid is
            // told to redraw because setPaths alone only changes the backing list.
            tv_show_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIsShowAllImages) {
                        tv_show_more.setText("查看更多");
                        mIsShowAllImages = false;
                        mAdapter.setPaths(mFewImages);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        tv_show_more.setText("收起");
                        mIsShowAllImages = true;
                        mAdapter.setPaths(mAllImages);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Must run on every bind, since it clears both lists first; a null images list leaves both
         * empty and hides the expand label.
         */
        public void setImages(List<String> images) {
            mAllImages.clear();
            mFewImages.clear();

            /** 所有图片 */
            if (null != images) {
                mAllImages.addAll(images);
            }

            /** 部分图片 */
            for (int i = 0; i < IMAGE_GRID_LAYOUT_SPAN_COUNT && mAllImages.size() > i; i++) {
                mFewImages.add(mAllImages.get(i));
            }

            //设置适配器数据并刷新
            mAdapter.setPaths(mFewImages);
            mAdapter.notifyDataSetChanged();

            // Resetting the state and label here keeps a recycled holder from showing the previous
            // entry's expanded state.
            mIsShowAllImages = false;
            tv_show_more.setText("查看更多");
            if (mAllImages.size() <= IMAGE_GRID_LAYOUT_SPAN_COUNT) {
                // 隐藏"查看更多"
                tv_show_more.setVisibility(View.GONE);
            } else {
                // 展示"查看更多"
                tv_show_more.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 实车培训
     */
    class ItemSCPXViewHolder extends ItemPXViewHolder {
        /**
         * Adds plate number and mileage on top of the shared training fields bound by
         * ItemPXViewHolder.setData.
         */
        private TextView tv_platno;
        private TextView tv_mileage;

        public ItemSCPXViewHolder(View itemView) {
            super(itemView);
            tv_platno = (TextView) itemView.findViewById(R.id.tv_platno);
            tv_mileage = (TextView) itemView.findViewById(R.id.tv_mileage);
        }

        @Override
        public void setData(Journey2 journeyEventTraining) {
            super.setData(journeyEventTraining);

            // Calls the parent first so the shared fields and images are bound; the extra views
            // are set afterwards.
            tv_platno.setText(journeyEventTraining.plate_no);
            // Divides mileage by 1000 and shows two decimals. Example: mileage 1500 gives "1.50"
            // followed by the unit suffix.
            DecimalFormat df = new DecimalFormat("0.00");
            tv_mileage.setText(df.format(journeyEventTraining.mileage / 1000f) + "公里");

        }
    }

    /**
     * 模拟培训
     */
    class ItemMNPXViewHolder extends ItemPXViewHolder {
        /**
         * Adds only the plate number on top of the shared training fields.
         */
        private TextView tv_platno;

        public ItemMNPXViewHolder(View itemView) {
            super(itemView);
            tv_platno = (TextView) itemView.findViewById(R.id.tv_platno);
        }

        @Override
        public void setData(Journey2 journeyEventTraining) {
            super.setData(journeyEventTraining);

            tv_platno.setText(journeyEventTraining.plate_no);
        }
    }

    /**
     * 远程教育
     */
    class ItemYCJYViewHolder extends ItemPXViewHolder {

        /**
         * No extra views; binding is entirely the shared training bind.
         */
        public ItemYCJYViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Journey2 journeyEventTraining) {
            super.setData(journeyEventTraining);
        }
    }

    /**
     * 课堂培训
     */
    class ItemJZKTPXViewHolder extends ItemPXViewHolder {

        public ItemJZKTPXViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Journey2 journeyEventTraining) {
            super.setData(journeyEventTraining);
        }
    }

    /**
     * 培训
     */
    class ItemPXViewHolder extends ItemBaseViewHolder {
        /**
         * Shared by the four training holders; each subclass's layout must contain every id looked
         * up in this constructor.
         */
        private TextView tv_subject_part;
        private TextView tv_training_period;
        private TextView tv_valid_Time;
        private TextView tv_training_duration;
        private TextView tv_school_time;
        private TextView tv_coach_name;
        private TextView tv_create_time;

        public ItemPXViewHolder(View itemView) {
            super(itemView);
            tv_subject_part = (TextView) itemView.findViewById(R.id.tv_subject_part);
            tv_training_period = (TextView) itemView.findViewById(R.id.tv_training_period);
            tv_valid_Time = (TextView) itemView.findViewById(R.id.tv_valid_Time);
            tv_training_duration = (TextView) itemView.findViewById(R.id.tv_training_duration);
            tv_school_time = (TextView) itemView.findViewById(R.id.tv_school_time);
            tv_coach_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
        }

        /**
         * Binds the training fields, the invalid-message hint, durations, update time and images;
         * the entry must be non-null.
         */
        public void setData(Journey2 journeyEventTraining) {

            // A null part hides the label; a non-null part shows its getKMText result. Both
            // branches set visibility, so recycled views do not keep the last state.
            if (null == journeyEventTraining.part) {
                tv_subject_part.setVisibility(View.GONE);
            } else {
                tv_subject_part.setVisibility(View.VISIBLE);
                tv_subject_part.setText(journeyEventTraining.part.getKMText());
            }
            // end_time arrives as a string; a null or non-numeric value makes Long.parseLong throw
            // NumberFormatException, leaving end_time at 0.
            long end_time = 0;
            try {
                end_time = Long.parseLong(journeyEventTraining.end_time);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // With end_time at 0, the difference from start_time is not above one day, so
            // getPeriod prints only HH:mm for the end.
            tv_training_period.setText(getPeriod(journeyEventTraining.start_time, end_time));

            // A non-empty message_invalid adds a right-side icon and a click that shows the
            // message in a TextDialog; otherwise both are removed so a recycled row has no stale
            // icon or click.
            if (!TextUtils.isEmpty(journeyEventTraining.message_invalid)) {
                Drawable drawableRight = itemView.getContext().getResources().getDrawable(R.mipmap.student__ic_question);
                if (null != drawableRight) {
                    // setCompoundDrawables uses the drawable's bounds as given, so without
                    // setBounds the icon would have zero size; 12dp square is converted to pixels
                    // for the screen density.
                    drawableRight.setBounds(0, 0, PxUtil.dip2px(itemView.getContext(), 12), PxUtil.dip2px(itemView.getContext(), 12));
                }
                tv_valid_Time.setCompoundDrawables(null, null, drawableRight, null);
                // Copied to a final local so the click listener shows this entry's message even
                // after the holder is rebound.
                final String message = journeyEventTraining.message_invalid;
                tv_valid_Time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextDialog textDialog = new TextDialog(itemView.getContext());
                        textDialog.setText(message);
                        textDialog.setShowTime(5000);
                        textDialog.show();
                    }
                });
            } else {
                tv_valid_Time.setCompoundDrawables(null, null, null, null);
                tv_valid_Time.setOnClickListener(null);
            }
            // Shows minutes and a two-decimal value in parentheses for both the total and the
            // valid duration. Example: duration 45 and period_dur 1.0 give "45" then "1.00" inside
            // the brackets.
            DecimalFormat df = new DecimalFormat("0.00");
            tv_training_duration.setText(journeyEventTraining.duration + "分钟(" + df.format(journeyEventTraining.period_dur) + "学时)");
            tv_school_time.setText(journeyEventTraining.duration_valid + "分钟(" + df.format(journeyEventTraining.period_dur_valid) + "学时)");
            tv_coach_name.setText(journeyEventTraining.coach_name);
            // A create_time of 0 hides the update-time label instead of showing the epoch.
            if (journeyEventTraining.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journeyEventTraining.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journeyEventTraining.images);
        }
    }

    /**
     * 报名
     */
    class ItemJSPXBMViewHolder extends ItemBaseViewHolder {
        private TextView tv_school_name;
        private TextView tv_phone;
        private TextView tv_id_card;
        private TextView tv_coach_name;
        private TextView tv_busi_type;
        private TextView tv_train_type;
        private TextView tv_course_name;
        private TextView tv_create_time;

        public ItemJSPXBMViewHolder(View itemView) {
            super(itemView);
            tv_school_name = (TextView) itemView.findViewById(R.id.tv_school_name);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_id_card = (TextView) itemView.findViewById(R.id.tv_id_card);
            tv_coach_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
            tv_busi_type = (TextView) itemView.findViewById(R.id.tv_busi_type);
            tv_train_type = (TextView) itemView.findViewById(R.id.tv_train_type);
            tv_course_name = (TextView) itemView.findViewById(R.id.tv_course_name);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
        }

        /**
         * Binds the plain text fields directly; a null bns_type clears its label so a recycled
         * view does not keep the previous value.
         */
        public void setData(Journey2 journeyEventEnroll) {
            tv_school_name.setText(journeyEventEnroll.school_name);
            tv_phone.setText(journeyEventEnroll.mobile);
            tv_id_card.setText(journeyEventEnroll.card_no);
            tv_coach_name.setText(journeyEventEnroll.coach_name);
            if (journeyEventEnroll.bns_type != null) {
                tv_busi_type.setText(journeyEventEnroll.bns_type.getText());
            } else {
                tv_busi_type.setText("");
            }
            tv_train_type.setText(journeyEventEnroll.train_type);
            tv_course_name.setText(journeyEventEnroll.course_type);
            // Same zero check as the training holder: 0 hides the label.
            if (journeyEventEnroll.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journeyEventEnroll.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journeyEventEnroll.images);

        }
    }

    /**
     * 结业
     */
    class ItemJYNZViewHolder extends ItemBaseViewHolder {

        private TextView tv_apply_date;
        private TextView tv_graduation_date;
        private TextView tv_train_type;
        private TextView tv_coach_name;
        private TextView tv_part1_time;
        private TextView tv_part2_time;
        private TextView tv_part3_time;
        private TextView tv_part4_time;
        private TextView tv_learn_time;
        private TextView tv_create_time;

        public ItemJYNZViewHolder(View itemView) {
            super(itemView);
            tv_apply_date = (TextView) itemView.findViewById(R.id.tv_apply_date);
            tv_graduation_date = (TextView) itemView.findViewById(R.id.tv_graduation_date);
            tv_train_type = (TextView) itemView.findViewById(R.id.tv_train_type);
            tv_coach_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
            tv_part1_time = (TextView) itemView.findViewById(R.id.tv_part1_time);
            tv_part2_time = (TextView) itemView.findViewById(R.id.tv_part2_time);
            tv_part3_time = (TextView) itemView.findViewById(R.id.tv_part3_time);
            tv_part4_time = (TextView) itemView.findViewById(R.id.tv_part4_time);
            tv_learn_time = (TextView) itemView.findViewById(R.id.tv_learn_time);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
        }

        /**
         * apply_time and complete_time are formatted as day-only dates with the default locale;
         * the five counts are shown with a day suffix.
         */
        public void setData(Journey2 journeyEventGraduation) {
            tv_apply_date.setText(formatDateToDay(journeyEventGraduation.apply_time));
            tv_graduation_date.setText(formatDateToDay(journeyEventGraduation.complete_time));
            tv_train_type.setText(journeyEventGraduation.train_type);
            tv_coach_name.setText(journeyEventGraduation.coach_name);
            tv_part1_time.setText(journeyEventGraduation.p1_times + "天");
            tv_part2_time.setText(journeyEventGraduation.p2_times + "天");
            tv_part3_time.setText(journeyEventGraduation.p3_times + "天");
            tv_part4_time.setText(journeyEventGraduation.p4_times + "天");
            tv_learn_time.setText(journeyEventGraduation.all_times + "天");
            if (journeyEventGraduation.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journeyEventGraduation.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journeyEventGraduation.images);
        }
    }

    /**
     * 退学
     */
    class ItemTXViewHolder extends ItemBaseViewHolder {
        private TextView tv_apply_date;
        private TextView tv_drop_out_time;
        private TextView tv_train_type;
        private TextView tv_learn_time;
        private TextView tv_create_time;

        public ItemTXViewHolder(View itemView) {
            super(itemView);
            tv_apply_date = (TextView) itemView.findViewById(R.id.tv_apply_date);
            tv_drop_out_time = (TextView) itemView.findViewById(R.id.tv_drop_out_time);
            tv_train_type = (TextView) itemView.findViewById(R.id.tv_train_type);
            tv_learn_time = (TextView) itemView.findViewById(R.id.tv_learn_time);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
        }

        /**
         * Binds dates, train type and learn_times with the same create_time handling and images as
         * the other holders.
         */
        public void setData(Journey2 journeyEventDropOut) {
            tv_apply_date.setText(formatDateToDay(journeyEventDropOut.apply_time));
            tv_drop_out_time.setText(formatDateToDay(journeyEventDropOut.drop_time));
            tv_train_type.setText(journeyEventDropOut.train_type);
            tv_learn_time.setText(journeyEventDropOut.learn_times + "天");
            if (journeyEventDropOut.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journeyEventDropOut.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journeyEventDropOut.images);
        }
    }

    /**
     * 考试预约
     */
    class ItemKSYYViewHolder extends ItemBaseViewHolder {

        /**
         * No extra views and a setData that binds nothing; only the base image grid exists, and
         * setImages is never called for it here.
         */
        public ItemKSYYViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
            // do nothing
        }
    }

    /**
     * 考试确认
     */
    class ItemKSQRViewHolder extends ItemBaseViewHolder {

        public ItemKSQRViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
            // do nothing
        }
    }

    /**
     * 考试成绩
     */
    class ItemKSCJViewHolder extends ItemBaseViewHolder {

        public ItemKSCJViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
            // do nothing
        }
    }

    /**
     * 模考记录
     */
    class ItemMKJLViewHolder extends ItemBaseViewHolder {
        private TextView tv_exam_time;
        private TextView tv_question_count;
        private TextView tv_score;
        private TextView tv_use_time;
        private TextView tv_train_type;
        private TextView tv_part;
        private TextView tv_create_time;
        private ImageView iv_pass;

        public ItemMKJLViewHolder(View itemView) {
            super(itemView);
            tv_exam_time = (TextView) itemView.findViewById(R.id.tv_exam_time);
            tv_question_count = (TextView) itemView.findViewById(R.id.tv_question_count);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
            tv_use_time = (TextView) itemView.findViewById(R.id.tv_use_time);
            tv_train_type = (TextView) itemView.findViewById(R.id.tv_train_type);
            tv_part = (TextView) itemView.findViewById(R.id.tv_part);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            iv_pass = (ImageView) itemView.findViewById(R.id.iv_pass);
        }

        /**
         * Binds the mock test: exam period, question count, score, used time, part and a pass
         * icon.
         */
        public void setData(Journey2 journeyEventMockTest) {
            // use_time is multiplied by 1000 before subtracting, so it is treated as seconds
            // before create_time. Example: use_time 90 gives a start 90000 ms earlier.
            long start_time = journeyEventMockTest.create_time - journeyEventMockTest.use_time * 1000;
            tv_exam_time.setText(getPeriod(start_time, journeyEventMockTest.create_time));
            tv_question_count.setText(String.valueOf(journeyEventMockTest.tpcount));
            tv_score.setText(String.valueOf(journeyEventMockTest.score));
            // Converts seconds to minutes and rounds half up; going through String.valueOf keeps
            // the float's short decimal form. Example: 90 s gives 1.5, rounded to 2 minutes; 89 s
            // gives 1.4833334, rounded to 1.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(journeyEventMockTest.use_time / 60f)).setScale(0, BigDecimal.ROUND_HALF_UP);
            tv_use_time.setText(bigDecimal.intValue() + "分钟");

            tv_train_type.setText(journeyEventMockTest.train_type);
            tv_part.setText(null == journeyEventMockTest.part ? "" : journeyEventMockTest.part.getKMText());

            if (journeyEventMockTest.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journeyEventMockTest.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            // A score of 90 or more picks the qualified icon; anything lower, including 0, picks
            // the unqualified one.
            if (journeyEventMockTest.score >= 90) {
                iv_pass.setImageResource(R.mipmap.student__ic_journey_qualified);
            } else {
                iv_pass.setImageResource(R.mipmap.student__ic_journey_unqualified);
            }
            setImages(journeyEventMockTest.images);
        }
    }

    /**
     * 培训预约
     */
    class ItemPXYYViewHolder extends ItemBaseViewHolder {
        private TextView tv_subject_part;
        private TextView tv_train_time;
        private TextView tv_order_type;
        private TextView tv_class_mode;
        private TextView tv_cost_mode;
        private TextView tv_cost_time;
        private TextView tv_coach_name;
        private TextView tv_place_name;
        private TextView tv_create_time;

        public ItemPXYYViewHolder(View itemView) {
            super(itemView);
            tv_subject_part = (TextView) itemView.findViewById(R.id.tv_subject_part);
            tv_train_time = (TextView) itemView.findViewById(R.id.tv_train_time);
            tv_order_type = (TextView) itemView.findViewById(R.id.tv_order_type);
            tv_class_mode = (TextView) itemView.findViewById(R.id.tv_class_mode);
            tv_cost_mode = (TextView) itemView.findViewById(R.id.tv_cost_mode);
            tv_cost_time = (TextView) itemView.findViewById(R.id.tv_cost_time);
            tv_coach_name = (TextView) itemView.findViewById(R.id.tv_coach_name);
            tv_place_name = (TextView) itemView.findViewById(R.id.tv_place_name);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
        }

        /**
         * Binds the reservation: part, train time, order type, modes, cost, names, order time and
         * images.
         */
        public void setData(Journey2 journeyEventReservation) {
            if (null == journeyEventReservation.part) {
                tv_subject_part.setVisibility(View.GONE);
            } else {
                tv_subject_part.setVisibility(View.VISIBLE);
                tv_subject_part.setText(journeyEventReservation.part.getKMText());
            }
            // A null begin or end time is replaced by a fixed placeholder text so the time range
            // still prints.
            String begin_time = journeyEventReservation.begin_time != null ? journeyEventReservation.begin_time : "未知";
            String end_time = journeyEventReservation.end_time != null ? journeyEventReservation.end_time : "未知";
            // train_date is formatted as a day-only date and joined to the begin and end strings
            // as they are. Example: begin "08:00" and end "10:00" print the date, a space, then
            // "08:00 - 10:00".
            tv_train_time.setText(formatDateToDay(journeyEventReservation.train_date) + " " + begin_time + " - " + end_time);
            tv_order_type.setText(journeyEventReservation.order_train_type);
            // A null class_mode or cost_mode clears its label so a recycled view does not keep
            // the previous values.
            if (journeyEventReservation.class_mode != null) {
                tv_class_mode.setText(journeyEventReservation.class_mode.getText());
            } else {
                tv_class_mode.setText("");
            }
            if (journeyEventReservation.cost_mode != null) {
                tv_cost_mode.setText(journeyEventReservation.cost_mode.getText());
            } else {
                tv_cost_mode.setText("");
            }
            // cost_value is printed with a minutes suffix, unformatted.
            tv_cost_time.setText(journeyEventReservation.cost_value + "分钟");
            tv_coach_name.setText(journeyEventReservation.class_name);
            tv_place_name.setText(journeyEventReservation.place_name);
            // Same zero check as the other holders, but the label uses a different prefix from the
            // update-time text.
            if (journeyEventReservation.create_time != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("下单时间：" + SDF_yyMMddHHmmss.format(journeyEventReservation.create_time));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }
            setImages(journeyEventReservation.images);
        }
    }

    /**
     * Header row: student profile, banner pager and the empty-state layout; its height is switched
     * by showEmptyView.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_train_type;
        private View lay_empty;
        /**
         * Field initializers run after super(itemView) returns, so itemView is already set when
         * this adapter is built and getContext() is usable here.
         */
        private ImagesBannerPagerAdapter imageBannerAdapter = new ImagesBannerPagerAdapter(this.itemView.getContext(), new ImagesBannerPagerAdapter.SimpleLoadImageStrategy() {

            @Override
            public void loadFromWebUrl(ImageView imageView, String url) {
                // Each web image gets a white background, stretched scaling, a default placeholder
                // while loading, and a click handler.
                imageView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.white));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                PicassoHelper.loadIntoView(itemView.getContext(), url, imageView, R.mipmap.student__product_default_image);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click reads mJourneyAdsInfo at click time; for banners from the
                        // network request that field is null, so those images do nothing when
                        // clicked.
                        if (mJourneyAdsInfo != null) {
                            Uri uri = Uri.parse(mJourneyAdsInfo.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }

            // Resource images (the default placeholder) also use stretched scaling before the
            // adapter's own loading.
            @Override
            public void loadFromResource(ImageView imageView, int resource) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                super.loadFromResource(imageView, resource);
            }
        });

        /**
         * Finds the views, attaches the banner adapter, then starts loading the banner;
         * getBannerList must run after the adapter is attached so images it sets are shown.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_train_type = (TextView) itemView.findViewById(R.id.tv_train_type);

            BannerViewPager banner_view_pager = (BannerViewPager) itemView.findViewById(R.id.banner_view_pager);
            banner_view_pager.setBannerAdapter(imageBannerAdapter);

            lay_empty = itemView.findViewById(R.id.lay_empty);

            getBannerList();
        }

        /**
         * Reads the student from preferences on every bind; a null student leaves the avatar, name
         * and train type as they were.
         */
        public void setData() {
            Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();
            if (null != student) {
                PicassoHelper.loadUserAvatar(itemView.getContext(), student.photourl, iv_avatar, R.mipmap.student__common_def_avatar);
                tv_name.setText(student.name);
                // A null traintype clears the label instead of throwing.
                tv_train_type.setText(student.traintype != null ? student.traintype.desc : "");
            }
        }

        /**
         * Changes the header's own height: MATCH_PARENT lets the empty layout fill the list when
         * there are no entries, WRAP_CONTENT shrinks it back. setLayoutParams is called to apply
         * the change.
         */
        public void showEmptyView(boolean show) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (show) {
                lay_empty.setVisibility(View.VISIBLE);
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lay_empty.setVisibility(View.GONE);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Fetches banners of the JOURNEY type; results are shown by replacing the banner adapter's
         * images, and onCompleted does nothing.
         */
        public void requestBannerList() {
            AppModel.model().requestBannerList(BannerType.JOURNEY, new ErrorSubscriber<List<Banner>>() {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(itemView.getContext(), ex.message);
                    imageBannerAdapter.clear();
                    imageBannerAdapter.addImage(R.mipmap.student__product_default_image);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onNext(List<Banner> banners) {
                    // Collects imgurl from every banner in order; a null or empty list falls back
                    // to the single default image like the error path.
                    if (null != banners && !banners.isEmpty()) {
                        List<String> imagePaths = new ArrayList<>();
                        for (Banner banner : banners) {
                            imagePaths.add(banner.imgurl);
                        }
                        imageBannerAdapter.setImagePaths(imagePaths);
                    } else {
                        imageBannerAdapter.clear();
                        imageBannerAdapter.addImage(R.mipmap.student__product_default_image);
                    }
                }
            });
        }

        /**
         * Prefers the disk-cached ad: when present, its image is the only banner and the network
         * is not asked; when absent, requestBannerList runs.
         */
        public void getBannerList() {
            try {
                // A new cache helper is created on every call and stored in the outer field.
                helper = new DiskLruCacheHelper(mContext);
                // Reads the serialized ad under a fixed key; the result also sets mJourneyAdsInfo
                // for the click handler, including setting it to null when nothing is cached.
                mJourneyAdsInfo = (JourneyAdsInfo) helper.getAsSerializable("journeyAdsInfo");
                List<String> imagePaths = new ArrayList<>();
                if(mJourneyAdsInfo != null){
                    imagePaths.add(mJourneyAdsInfo.getImage());
                    imageBannerAdapter.setImagePaths(imagePaths);
                }else{
                    requestBannerList();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Formats the start with date and minute, then prints the full end only when the span is more
     * than one day; otherwise just the end time. Example: a 2 h span (7200000 ms) prints the end
     * as HH:mm; a 25 h span prints the full end date. Exactly 86400000 ms still prints HH:mm,
     * since the check is strict.
     */
    public String getPeriod(long start_time, long end_time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String periodString = df.format(start_time) + " - ";
        long difference = end_time - start_time;
        // Milliseconds in one day: 24 * 60 * 60 * 1000 = 86400000, which fits in an int before
        // assignment to long.
        long millisecondOneDay = 24 * 60 * 60 * 1000;
        if (difference > millisecondOneDay) {
            periodString += df.format(end_time);
        } else {
            DateFormat df2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
            periodString += df2.format(end_time);
        }
        return periodString;
    }

    /**
     * 格式化日期为yyyy-MM-dd HH:mm
     */
    private String formatDateToMinute(long tms) {
        // Creates a new formatter per call with the default locale.
        SimpleDateFormat formatDateTo = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return formatDateTo.format(tms);
    }

    /**
     * 格式化日期为yyyy-MM-dd
     */
    private String formatDateToDay(long tms) {
        // Day-only format with the default locale, used for the apply, completion, drop and train
        // dates; a value of 0 formats as the epoch day.
        SimpleDateFormat formatDateTo = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatDateTo.format(tms);
    }

    /**
     * Reloads the banner through the current header holder; does nothing if no header has been
     * created yet.
     */
    public void requestBannerList() {
        if (null != mHeaderViewHolder) {
            mHeaderViewHolder.getBannerList();
        }
    }
}
