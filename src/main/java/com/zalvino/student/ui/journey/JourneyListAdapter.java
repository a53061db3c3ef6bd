/*
 * Feeds a RecyclerView with a student's journey timeline: one header row followed by one row per
 * Journey in mDataList, so every adapter position is one ahead of its list index. getItemViewType
 * maps each Journey's type to a view-type constant, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder parses the Journey's JSON data string with Gson into the event
 * class that the holder's setData expects. Most row holders extend ItemBaseViewHolder, which owns
 * an image grid with a collapse and expand toggle, and the four training holders share
 * ItemPXViewHolder's binding. The header holder is kept in mHeaderViewHolder so that addAll and
 * requestBannerList can reach it once it exists.
 */
package com.zalvino.student.ui.journey;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xw.common.AppToast;
import com.xw.common.util.PicassoHelper;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.custom.view.pager.BannerViewPager;
import com.xw.lib.custom.view.pager.ImagesBannerPagerAdapter;
import com.xw.lib.custom.view.popup.MediaBrowsePopupWindow;
import com.xw.lib.custom.view.util.PxUtil;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Banner;
import com.zalvino.student.entity.Journey;
import com.zalvino.student.entity.JourneyEventDropOut;
import com.zalvino.student.entity.JourneyEventEnroll;
import com.zalvino.student.entity.JourneyEventGraduation;
import com.zalvino.student.entity.JourneyEventMockTest;
import com.zalvino.student.entity.JourneyEventReservation;
import com.zalvino.student.entity.JourneyEventTraining;
import com.zalvino.student.entity.Student;
import com.zalvino.student.enums.BannerType;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.widget.TextDialog;
import com.zalvino.ui.student.details.ui.adapter.ImageAdapter;
import com.zalvino.ui.student.details.ui.adapter.ImageHolder;
import com.zalvino.ui.student.details.widget.WebPhotoBrowseWindow;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Callers fill the adapter through addAll and empty it through clear; both call
 * notifyDataSetChanged rather than a ranged notification, so every visible row, including the
 * header, is rebound after either call.
 */
public class JourneyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; RecyclerView only needs them to be distinct, and ITEM_TYPE_OTHERS is what
     * any Journey type without its own case maps to.
     */
    private static final int ITEM_TYPE_HEADER = 0; // 0：头部
    private static final int ITEM_TYPE_SCPX = 1;    // 1手册：上车培训
    private static final int ITEM_TYPE_MNPX = 2;    // 2手册：模拟培训
    private static final int ITEM_TYPE_YCJY = 3;    // 3手册：远程教育
    private static final int ITEM_TYPE_JZKTPX = 4;  // 4手册：集中课堂
    private static final int ITEM_TYPE_JSPXBM = 5;  // 5手册：驾培报名
    private static final int ITEM_TYPE_JYNZ = 6;   // 6手册：毕业年检
    private static final int ITEM_TYPE_TX = 7;     // 7手册：退学未毕业
    private static final int ITEM_TYPE_KSYY = 8;   // 8手册：考试预约
    private static final int ITEM_TYPE_KSQR = 9;  // 9手册：考试确认
    private static final int ITEM_TYPE_KSCJ = 10;  // 10手册：考试成绩
    private static final int ITEM_TYPE_MKJL = 11;  // 11手册：模考记录
    private static final int ITEM_TYPE_PXYY = 12;  // 12手册：在线预约
    private static final int ITEM_TYPE_AD = 90; // 90手册：广告
    private static final int ITEM_TYPE_OTHERS = 99;  // 99手册：其他
    /**
     * Layout resources inflated per view type; ITEM_TYPE_OTHERS has no layout and gets a bare View
     * instead.
     */
    private static final int HEADER_VIEW_RESOURCE = R.layout.student__list_header_journey;
    private static final int ITEM_VIEW_SCPX_RESOURCE = R.layout.student__list_item_journey_scpx;
    private static final int ITEM_VIEW_MNPX_RESOURCE = R.layout.student__list_item_journey_mnpx;
    private static final int ITEM_VIEW_YCJY_RESOURCE = R.layout.student__list_item_journey_ycjy;
    private static final int ITEM_VIEW_JZKTPX_RESOURCE = R.layout.student__list_item_journey_jzktpx;
    private static final int ITEM_VIEW_JSPXBM_RESOURCE = R.layout.student__list_item_journey_jspxbm;
    private static final int ITEM_VIEW_JYNZ_RESOURCE = R.layout.student__list_item_journey_jynz;
    private static final int ITEM_VIEW_KSYY_RESOURCE = R.layout.student__list_item_journey_ksyy;
    private static final int ITEM_VIEW_KSQR_RESOURCE = R.layout.student__list_item_journey_ksqr;
    private static final int ITEM_VIEW_KSCJ_RESOURCE = R.layout.student__list_item_journey_kscj;
    private static final int ITEM_VIEW_TX_RESOURCE = R.layout.student__list_item_journey_tx;
    private static final int ITEM_VIEW_MKJL_RESOURCE = R.layout.student__list_item_journey_mkjl;
    private static final int ITEM_VIEW_PXYY_RESOURCE = R.layout.student__list_item_journey_pxyy;
    private static final int ITEM_VIEW_AD_RESOURCE = R.layout.student__list_item_journey_ad;
    /**
     * Serves as both the column count of every row's image grid and the number of images shown
     * while the grid is collapsed, so only a row with more than four images offers the show-more
     * toggle.
     */
    private static final int IMAGE_GRID_LAYOUT_SPAN_COUNT = 4;

    /**
     * The header holder most recently built by onCreateViewHolder; it is null until the header row
     * is first created, which is why addAll and requestBannerList check it before use.
     */
    private HeaderViewHolder mHeaderViewHolder;
    /**
     * A single formatter instance reused by every holder for its create or update timestamp; the
     * pattern uses a two-digit year and two spaces between the date and the time.
     */
    private SimpleDateFormat SDF_yyMMddHHmmss = new SimpleDateFormat("yy-MM-dd  HH:mm:ss", Locale.CHINA);
    /**
     * Journeys in display order; the entry at index i is shown at adapter position i + 1.
     */
    private List<Journey> mDataList = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header. Any other position reads mDataList at position - 1, so
        // with three journeys, position 3 maps to mDataList.get(2).
        int viewType = ITEM_TYPE_HEADER;
        if (position != 0) {
            Journey journeyEvent = mDataList.get(position - 1);
            // Several cases map to a constant whose name differs from the enum name: KTPX goes to
            // ITEM_TYPE_JZKTPX, YCPX to ITEM_TYPE_YCJY, BM to ITEM_TYPE_JSPXBM and MK to
            // ITEM_TYPE_MKJL. A new Journey type needs a case here as well as in both create and
            // bind, or it ends up as an empty ITEM_TYPE_OTHERS row.
            switch (journeyEvent.type) {
                case SCPX:
                    viewType = ITEM_TYPE_SCPX;
                    break;
                case KTPX:
                    viewType = ITEM_TYPE_JZKTPX;
                    break;
                case MNPX:
                    viewType = ITEM_TYPE_MNPX;
                    break;
                case YCPX:
                    viewType = ITEM_TYPE_YCJY;
                    break;
                case BM:
                    viewType = ITEM_TYPE_JSPXBM;
                    break;
                case JYNZ:
                    viewType = ITEM_TYPE_JYNZ;
                    break;
                case TX:
                    viewType = ITEM_TYPE_TX;
                    break;
                case MK:
                    viewType = ITEM_TYPE_MKJL;
                    break;
                case PXYY:
                    viewType = ITEM_TYPE_PXYY;
                    break;
                case AD:
                    viewType = ITEM_TYPE_AD;
                    break;
                default:
                    viewType = ITEM_TYPE_OTHERS;
                    break;
            }
        }
        return viewType;
    }

    /**
     * Each case inflates with attachToRoot false because RecyclerView adds the item view to
     * itself; the parent is still passed so that the layout root's layout params are resolved
     * against it.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                // This is the only place mHeaderViewHolder is assigned, so if RecyclerView creates
                // another header holder later, the field switches to the newest one.
                mHeaderViewHolder = new HeaderViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(HEADER_VIEW_RESOURCE, parent, false));
                return mHeaderViewHolder;
            case ITEM_TYPE_SCPX:
                return new ItemSCPXViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_SCPX_RESOURCE, parent, false));
            case ITEM_TYPE_MNPX:
                return new ItemMNPXViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_MNPX_RESOURCE, parent, false));
            case ITEM_TYPE_YCJY:
                return new ItemYCJYViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_YCJY_RESOURCE, parent, false));
            case ITEM_TYPE_JZKTPX:
                return new ItemJZKTPXViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JZKTPX_RESOURCE, parent, false));
            case ITEM_TYPE_JSPXBM:
                return new ItemJSPXBMViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JSPXBM_RESOURCE, parent, false));
            case ITEM_TYPE_JYNZ:
                return new ItemJYNZViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_JYNZ_RESOURCE, parent, false));
            case ITEM_TYPE_TX:
                return new ItemTXViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_TX_RESOURCE, parent, false));
            case ITEM_TYPE_KSYY: // 这里没有实际效果
                return new ItemKSYYViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSYY_RESOURCE, parent, false));
            case ITEM_TYPE_KSQR: // 这里没有实际效果
                return new ItemKSQRViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSQR_RESOURCE, parent, false));
            case ITEM_TYPE_KSCJ: // 这里没有实际效果
                return new ItemKSCJViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_KSCJ_RESOURCE, parent, false));
            case ITEM_TYPE_MKJL:
                return new ItemMKJLViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_MKJL_RESOURCE, parent, false));
            case ITEM_TYPE_PXYY:
                return new ItemPXYYViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_PXYY_RESOURCE, parent, false));
            case ITEM_TYPE_AD:
                return new ItemADViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(ITEM_VIEW_AD_RESOURCE, parent, false));
            // ITEM_TYPE_OTHERS lands here and gets an empty view. That holder is not stored in
            // mHeaderViewHolder, and onBindViewHolder's default branch leaves it unbound.
            default:
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // journey stays null only at position 0, and the header branch never reads it; every other
        // branch that parses data relies on position being at least 1.
        Journey journey = null;
        if (position > 0) {
            journey = mDataList.get(position - 1);
        }
        // The branch is chosen from the holder's own view type rather than recomputed from the
        // list, and each instanceof check keeps a holder of another class from being cast.
        switch (viewHolder.getItemViewType()) {
            case ITEM_TYPE_HEADER:
                if (viewHolder instanceof HeaderViewHolder) {
                    ((HeaderViewHolder) viewHolder).setData();
                }
                break;
            case ITEM_TYPE_SCPX:
                if (viewHolder instanceof ItemSCPXViewHolder) {
                    // A new Gson instance parses the Journey's data JSON on every bind. The four
                    // training view types all parse into JourneyEventTraining and differ only in
                    // the holder that shows the result. Fields missing from the JSON stay at their
                    // Java defaults, and the holders treat a 0 timestamp or a null subject part as
                    // absent.
                    JourneyEventTraining journeyEventTraining = new Gson().fromJson(journey.data, JourneyEventTraining.class);
                    ((ItemSCPXViewHolder) viewHolder).setData(journeyEventTraining);
                }
                break;
            case ITEM_TYPE_MNPX:
                if (viewHolder instanceof ItemMNPXViewHolder) {
                    JourneyEventTraining journeyEventTraining = new Gson().fromJson(journey.data, JourneyEventTraining.class);
                    ((ItemMNPXViewHolder) viewHolder).setData(journeyEventTraining);
                }
                break;
            case ITEM_TYPE_YCJY:
                if (viewHolder instanceof ItemYCJYViewHolder) {
                    JourneyEventTraining journeyEventTraining = new Gson().fromJson(journey.data, JourneyEventTraining.class);
                    ((ItemYCJYViewHolder) viewHolder).setData(journeyEventTraining);
                }
                break;
            case ITEM_TYPE_JZKTPX:
                if (viewHolder instanceof ItemJZKTPXViewHolder) {
                    JourneyEventTraining journeyEventTraining = new Gson().fromJson(journey.data, JourneyEventTraining.class);
                    ((ItemJZKTPXViewHolder) viewHolder).setData(journeyEventTraining);
                }
                break;
            case ITEM_TYPE_JSPXBM:
                if (viewHolder instanceof ItemJSPXBMViewHolder) {
                    // The enrollment, graduation and drop-out rows each parse the same data field
                    // into their own event class before binding.
                    JourneyEventEnroll journeyEventEnroll = new Gson().fromJson(journey.data, JourneyEventEnroll.class);
                    ((ItemJSPXBMViewHolder) viewHolder).setData(journeyEventEnroll);
                }
                break;
            case ITEM_TYPE_JYNZ:
                if (viewHolder instanceof ItemJYNZViewHolder) {
                    JourneyEventGraduation journeyEventGraduation = new Gson().fromJson(journey.data, JourneyEventGraduation.class);
                    ((ItemJYNZViewHolder) viewHolder).setData(journeyEventGraduation);
                }
                break;
            case ITEM_TYPE_TX:
                if (viewHolder instanceof ItemTXViewHolder) {
                    JourneyEventDropOut journeyEventDropOut = new Gson().fromJson(journey.data, JourneyEventDropOut.class);
                    ((ItemTXViewHolder) viewHolder).setData(journeyEventDropOut);
                }
                break;
            case ITEM_TYPE_KSYY: // 这里没有实际效果
                if (viewHolder instanceof ItemKSYYViewHolder) {
                    ((ItemKSYYViewHolder) viewHolder).setData();
                }
                break;
            case ITEM_TYPE_KSQR: // 这里没有实际效果
                if (viewHolder instanceof ItemKSQRViewHolder) {
                    ((ItemKSQRViewHolder) viewHolder).setData();
                }
                break;
            case ITEM_TYPE_KSCJ: // 这里没有实际效果
                if (viewHolder instanceof ItemKSCJViewHolder) {
                    ((ItemKSCJViewHolder) viewHolder).setData();
                }
                break;
            case ITEM_TYPE_MKJL:
                if (viewHolder instanceof ItemMKJLViewHolder) {
                    // The mock-test and reservation rows also parse the data field, into
                    // JourneyEventMockTest and JourneyEventReservation respectively.
                    JourneyEventMockTest journeyEventMockTest = new Gson().fromJson(journey.data, JourneyEventMockTest.class);
                    ((ItemMKJLViewHolder) viewHolder).setData(journeyEventMockTest);
                }
                break;
            case ITEM_TYPE_PXYY:
                if (viewHolder instanceof ItemPXYYViewHolder) {
                    JourneyEventReservation journeyEventReservation = new Gson().fromJson(journey.data, JourneyEventReservation.class);
                    ((ItemPXYYViewHolder) viewHolder).setData(journeyEventReservation);
                }
                break;
            case ITEM_TYPE_AD:
                if (viewHolder instanceof ItemADViewHolder) {
                    ((ItemADViewHolder) viewHolder).setData(journey);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One more than the list size, for the header, so the header row is still shown when mDataList
     * is empty.
     */
    @Override
    public int getItemCount() {
        return mDataList.size() + 1;
    }

    /**
     * Appends to the current list rather than replacing it, then rebinds everything. The
     * empty-state toggle runs only if the header holder already exists, so an addAll that arrives
     * before the first layout pass leaves the empty view as it was.
     */
    public void addAll(List<Journey> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();

        if (mHeaderViewHolder != null)
            mHeaderViewHolder.showEmptyView(mDataList.isEmpty());
    }

    /**
     * Empties the list but does not touch the header's empty view; a following addAll sets that
     * view again from the new list size.
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds a 'start - end' label from two epoch-millisecond times. When the span is more than 24
     * hours (86,400,000 ms), the end gets its full date as well; otherwise only its clock time is
     * shown. For example, 09:00 to 10:30 on the same day gives '<start date> 09:00 - 10:30', and a
     * span of exactly 24 hours still shows the end time only.
     */
    public String getPeriod(long startTime, long endTime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String periodString = df.format(startTime) + " - ";
        // Because the test measures elapsed time rather than calendar days, a span from 23:00 to
        // 01:00 the next morning still shows only '01:00' as its end.
        if (endTime - startTime > 24 * 3600 * 1000) {
            periodString += df.format(endTime);
        } else {
            DateFormat df2 = new SimpleDateFormat("HH:mm", Locale.CHINA);
            periodString += df2.format(endTime);
        }
        return periodString;
    }

    /**
     * Formats epoch milliseconds to minute precision using the device's default locale, unlike
     * getPeriod, which fixes Locale.CHINA.
     */
    private String formatDateToMinute(long tms) {
        SimpleDateFormat formatDateTo = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return formatDateTo.format(tms);
    }

    /**
     * Formats epoch milliseconds as year-month-day only; the holders use it for reservation days
     * and for application, graduation and drop-out dates.
     */
    private String formatDateToDay(long tms) {
        SimpleDateFormat formatDateTo = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatDateTo.format(tms);
    }

    /**
     * Turns a past epoch-millisecond time into a relative label. The same local day gives 'HH:mm',
     * one day back gives '昨天 HH:mm', two to six days back give a weekday name plus the time, and
     * seven or more days back give the full date and time.
     */
    public static String friendlyTime(long timeInMillis) {
        Date time = new Date(timeInMillis);
        String ftime = "";
        Calendar cal = Calendar.getInstance();
        // Days are counted by integer division of local-offset epoch milliseconds by 86,400,000,
        // so the day boundaries fall at local midnight. A time in the future gives a negative
        // count, matches no branch and returns "".
        long lt = (time.getTime() + cal.getTimeZone().getOffset(time.getTime())) / 86400000;
        long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;
        int days = (int) (ct - lt);
        // The comparison uses calendar-day numbers, not elapsed hours. If it is now 10:00 and the
        // time was 23:30 on the previous local day, the counts differ by one even though only 10.5
        // hours have passed, so the label is '昨天 23:30'.
        if (days == 0) {
            SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm", Locale.getDefault());
            ftime = formatDate.format(time);
        } else if (days == 1) {
            SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm", Locale.getDefault());
            ftime = "昨天 " + formatDate.format(time);
        } else if (days > 1 && days < 7) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the order of
            // the cases below; a Wednesday afternoon three days back therefore becomes something
            // like '周三 14:05'.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            switch (dayOfWeek) {
                case 1:
                    ftime = "周日";
                    break;
                case 2:
                    ftime = "周一";
                    break;
                case 3:
                    ftime = "周二";
                    break;
                case 4:
                    ftime = "周三";
                    break;
                case 5:
                    ftime = "周四";
                    break;
                case 6:
                    ftime = "周五";
                    break;
                case 7:
                    ftime = "周六";
                    break;
            }
            SimpleDateFormat formatDate = new SimpleDateFormat("HH:mm", Locale.getDefault());
            ftime = ftime + " " + formatDate.format(time);
        } else if (days >= 7) {
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            ftime = formatDate.format(time);
        }
        return ftime;
    }

    /**
     * Lets the screen refresh the banner. It does nothing until the header holder exists, and the
     * header requests banners in its own constructor anyway.
     */
    public void requestBannerList() {
        if (mHeaderViewHolder != null)
            mHeaderViewHolder.requestBannerList();
    }

    /**
     * 广告类型
     */
    class ItemADViewHolder extends ItemBaseViewHolder {
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_create_time;

        public ItemADViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            // Replaces the ImageAdapter that ItemBaseViewHolder's constructor installed. The base
            // class's show-more listener reads the mAdapter field at click time, so it toggles
            // this replacement; the adapter still shares the base holder's mFewImages and
            // mAllImages lists.
            mAdapter = new ImageAdapter(mFewImages, new ImageAdapter.OnImageViewClickListener() {
                @Override
                public void onClick(View v, int position) {
                    MediaBrowsePopupWindow mediaBrowsePopupWindow = new MediaBrowsePopupWindow(ItemADViewHolder.this.itemView.getContext()) {

                        @Override
                        protected void loadIntoImageView(Object source, ImageView imageView) {
                            // Image strings are read in three ways. One that parses as an int is
                            // treated as a drawable resource id, one starting with 'http' is
                            // loaded through PicassoHelper with the default car image, and
                            // anything else goes to the popup's own loader.
                            if (source instanceof String) {
                                try {
                                    int sourceID = Integer.parseInt((String) source);
                                    super.loadIntoImageView(sourceID, imageView);
                                } catch (NumberFormatException e) {
                                    if (((String) source).startsWith("http")) {
                                        PicassoHelper.loadIntoView(getContext(), (String) source, imageView, R.mipmap.car_default_img);
                                    } else {
                                        super.loadIntoImageView(source, imageView);
                                    }
                                }
                            } else {
                                super.loadIntoImageView(source, imageView);
                            }
                        }
                    };
                    // The popup opens on the full mAllImages list at the tapped index, which is
                    // valid because the collapsed grid holds the first entries of that same list.
                    mediaBrowsePopupWindow.show(v, ItemADViewHolder.this.mAllImages, position, false, true);
                }
            }) {
                @Override
                public void onBindViewHolder(ImageHolder holder, int position) {
                    // In this grid, only strings that parse as an int are displayed, through
                    // setImageResource. For any other string, the stack trace is printed and the
                    // ImageView is left unchanged. The path is stored as the view's tag either
                    // way.
                    String item = getItem(position);
                    holder.iv_image.setTag(item);

                    try {
                        int sourceID = Integer.parseInt(item);
                        holder.iv_image.setImageResource(sourceID);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            };
            rv_images.setAdapter(mAdapter);
        }

        /**
         * Fills fixed text, the current time and six bundled mipmap images. Each image is passed
         * as the decimal string of its resource id, so both the grid and the popup above load it
         * as a resource.
         */
        public void setData(Journey journeyEvent) {
            tv_title.setText("大众汽车");
            tv_content.setText("无论你是外貌协会 还是坚持品质为王 都可以 驭见本色 一路品味 一路出色！年轻，时尚，动感！帅就一个字，我只说一次！现车已到店！详询请致电一汽大众！");
            tv_create_time.setText(SDF_yyMMddHHmmss.format(System.currentTimeMillis()));

            List<String> images = new ArrayList<>();
            images.add(String.valueOf(R.mipmap.student__ic_journey_ad_img01));
            images.add(String.valueOf(R.mipmap.student__ic_journey_ad_img02));
            images.add(String.valueOf(R.mipmap.student__ic_journey_ad_img03));
            images.add(String.valueOf(R.mipmap.student__ic_journey_ad_img04));
            images.add(String.valueOf(R.mipmap.student__ic_journey_ad_img05));
            images.add(String.valueOf(R.mipmap.student__ic_journey_ad_img06));
            setImages(images);
        }
    }

    /**
     * 预约类型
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
         * The subject-part row is hidden when subjectpart is null and shown with getKMText
         * otherwise; both branches set the visibility because a recycled holder keeps the state
         * left by its previous row.
         */
        public void setData(JourneyEventReservation journeyEventReservation) {
            //训练科目
            if (journeyEventReservation.subjectpart == null) {
                tv_subject_part.setVisibility(View.GONE);
            } else {
                tv_subject_part.setVisibility(View.VISIBLE);
                tv_subject_part.setText(journeyEventReservation.subjectpart.getKMText());
            }

            // trainday is formatted as a date, and begintime and endtime are appended as they
            // arrive, giving 'date begin - end'; costtime is shown as a number of minutes.
            tv_train_time.setText(formatDateToDay(journeyEventReservation.trainday) + " " + journeyEventReservation.begintime + " - " + journeyEventReservation.endtime);
            tv_order_type.setText(journeyEventReservation.ordertype);
            tv_class_mode.setText(journeyEventReservation.classmode.getText());
            tv_cost_mode.setText(journeyEventReservation.costmode.getText());
            tv_cost_time.setText(journeyEventReservation.costtime + "分钟");
            tv_coach_name.setText(journeyEventReservation.coachname);
            tv_place_name.setText(journeyEventReservation.placename);

            // A createtime of 0 is taken to mean that no order time was given, so the line is
            // hidden. As with the subject row, the visibility is set in both branches for recycled
            // holders.
            if (journeyEventReservation.createtime != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("下单时间：" + SDF_yyMMddHHmmss.format(journeyEventReservation.createtime));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }

            setImages(journeyEventReservation.images);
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

        public void setData(JourneyEventMockTest journeyEventMockTest) {
            // The exam start is derived by treating usetime as seconds and subtracting it from
            // createtime in milliseconds: usetime 600 puts the start ten minutes before
            // createtime, and getPeriod then renders the span.
            long startTime = journeyEventMockTest.createtime - (journeyEventMockTest.usetime * 1000);
            tv_exam_time.setText(getPeriod(startTime, journeyEventMockTest.createtime));
            tv_question_count.setText(String.valueOf(journeyEventMockTest.tpcount));
            tv_score.setText(String.valueOf(journeyEventMockTest.score));
            // The minute count is rounded half-up through a BigDecimal built from the float's
            // string form. For example, 150 seconds gives 2.5, which shows as 3分钟, while 89
            // seconds gives about 1.48, which shows as 1分钟.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf((journeyEventMockTest.usetime / 60.0f))).setScale(0, BigDecimal.ROUND_HALF_UP);
            tv_use_time.setText(bigDecimal.intValue() + "分钟");
            tv_train_type.setText(journeyEventMockTest.traintype);
            // A null part shows an empty text rather than hiding the view.
            tv_part.setText(journeyEventMockTest.part == null ? "" : journeyEventMockTest.part.getKMText());

            if (journeyEventMockTest.createtime != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                // Unlike the other rows, this one shows createtime as a relative label from
                // friendlyTime, without the update-time prefix.
                tv_create_time.setText(friendlyTime(journeyEventMockTest.createtime));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }

            // A score of 90 or more picks the qualified icon, and anything lower picks the
            // unqualified one; the score text itself is shown unchanged.
            if (journeyEventMockTest.score >= 90) {
                iv_pass.setImageResource(R.mipmap.student__ic_journey_qualified);
            } else {
                iv_pass.setImageResource(R.mipmap.student__ic_journey_unqualified);
            }

            setImages(journeyEventMockTest.images);
        }
    }

    /**
     * （KSCJ手册：考试成绩）
     */
    class ItemKSCJViewHolder extends ItemBaseViewHolder {

        public ItemKSCJViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
        }
    }

    /**
     * （KSQR手册：考试确认）
     */
    class ItemKSQRViewHolder extends ItemBaseViewHolder {

        public ItemKSQRViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
        }
    }

    /**
     * （KSYY手册：考试预约）
     */
    class ItemKSYYViewHolder extends ItemBaseViewHolder {

        public ItemKSYYViewHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
        }
    }

    /**
     * 退学类型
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
         * Both dates are formatted with formatDateToDay, so only the year, month and day of each
         * timestamp are shown.
         */
        public void setData(JourneyEventDropOut journeyEventDropOut) {
            tv_apply_date.setText(formatDateToDay(journeyEventDropOut.applydate));
            tv_drop_out_time.setText(formatDateToDay(journeyEventDropOut.dropouttime));
            tv_train_type.setText(journeyEventDropOut.traintype);
            // learntimes is divided by 60, 60 and 24, which treats it as seconds and turns it into
            // days. With whole-number fields the quotient is truncated, so 172,800 shows as 2天 and
            // so does 200,000.
            tv_learn_time.setText((journeyEventDropOut.learntimes / 60 / 60 / 24) + "天");

            // The update line reuses dropouttime, this time with seconds through SDF_yyMMddHHmmss,
            // and is hidden when dropouttime is 0.
            if (journeyEventDropOut.dropouttime != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journeyEventDropOut.dropouttime));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }

            setImages(journeyEventDropOut.images);
        }
    }

    /**
     * 毕业类型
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

        public void setData(JourneyEventGraduation journeyEventGraduation) {
            tv_apply_date.setText(formatDateToDay(journeyEventGraduation.applydate));
            tv_graduation_date.setText(formatDateToDay(journeyEventGraduation.graduationdate));
            tv_train_type.setText(journeyEventGraduation.traintype);
            tv_coach_name.setText(journeyEventGraduation.coachname);
            // Each part duration and the total learning time go through the same seconds-to-days
            // division. tv_learn_time shows learntimes as delivered, not a sum of the four parts.
            tv_part1_time.setText((journeyEventGraduation.p1times / 60 / 60 / 24) + "天");
            tv_part2_time.setText((journeyEventGraduation.p2times / 60 / 60 / 24) + "天");
            tv_part3_time.setText((journeyEventGraduation.p3times / 60 / 60 / 24) + "天");
            tv_part4_time.setText((journeyEventGraduation.p4times / 60 / 60 / 24) + "天");
            tv_learn_time.setText((journeyEventGraduation.learntimes / 60 / 60 / 24) + "天");

            // The update line reuses graduationdate and is hidden when it is 0.
            if (journeyEventGraduation.graduationdate != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journeyEventGraduation.graduationdate));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }

            setImages(journeyEventGraduation.images);
        }
    }

    /**
     * 报名类型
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

        public void setData(JourneyEventEnroll journeyEventEnroll) {
            tv_school_name.setText(journeyEventEnroll.schoolname);
            tv_phone.setText(journeyEventEnroll.phone);
            tv_id_card.setText(journeyEventEnroll.idcard);
            tv_coach_name.setText(journeyEventEnroll.coachname);
            // busitype is shown through its getText, while the other fields are shown as they
            // arrive.
            tv_busi_type.setText(journeyEventEnroll.busitype.getText());
            tv_train_type.setText(journeyEventEnroll.traintype);
            tv_course_name.setText(journeyEventEnroll.coursename);

            // The update line reuses applydate and is hidden when it is 0.
            if (journeyEventEnroll.applydate != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journeyEventEnroll.applydate));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }

            setImages(journeyEventEnroll.images);
        }
    }

    /**
     * 集中课堂培训
     */
    class ItemJZKTPXViewHolder extends ItemPXViewHolder {
        /**
         * Adds nothing to ItemPXViewHolder's binding; the row differs from the other training rows
         * only by the layout that onCreateViewHolder inflates for it.
         */
        public ItemJZKTPXViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(JourneyEventTraining journeyEventTraining) {
            super.setData(journeyEventTraining);
        }
    }

    /**
     * 远程教育培训
     */
    class ItemYCJYViewHolder extends ItemPXViewHolder {
        /**
         * Like the JZKTPX holder, this one keeps the shared training binding unchanged, and its
         * layout alone sets it apart.
         */
        public ItemYCJYViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(JourneyEventTraining journeyEventTraining) {
            super.setData(journeyEventTraining);
        }
    }

    /**
     * 模拟仿真培训
     */
    class ItemMNPXViewHolder extends ItemPXViewHolder {
        private TextView tv_platno;

        public ItemMNPXViewHolder(View itemView) {
            super(itemView);
            tv_platno = (TextView) itemView.findViewById(R.id.tv_platno);
        }

        @Override
        public void setData(JourneyEventTraining journeyEventTraining) {
            // The shared training fields are bound first, then the extra plate-number field from
            // the same parsed event.
            super.setData(journeyEventTraining);

            tv_platno.setText(journeyEventTraining.platno);
        }
    }

    /**
     * 上车培训
     */
    class ItemSCPXViewHolder extends ItemPXViewHolder {
        private TextView tv_platno;
        private TextView tv_mileage;

        public ItemSCPXViewHolder(View itemView) {
            super(itemView);
            tv_platno = (TextView) itemView.findViewById(R.id.tv_platno);
            tv_mileage = (TextView) itemView.findViewById(R.id.tv_mileage);
        }

        @Override
        public void setData(JourneyEventTraining journeyEventTraining) {
            super.setData(journeyEventTraining);

            tv_platno.setText(journeyEventTraining.platno);
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
            // The cast to float comes before the division, so fractions of a kilometre survive,
            // and the '0.00' pattern pads to two decimals: a mileage of 1500 shows '1.50公里' and
            // 12340 shows '12.34公里'.
            tv_mileage.setText(df.format((float) journeyEventTraining.mileage / 1000) + "公里");
        }
    }

    /**
     * Shared binding for the four training holders, ItemSCPXViewHolder, ItemMNPXViewHolder,
     * ItemYCJYViewHolder and ItemJZKTPXViewHolder. Each subclass calls super.setData first and
     * then fills its own extra views.
     */
    class ItemPXViewHolder extends ItemBaseViewHolder {
        private TextView tv_subject_part;
        private TextView tv_training_period;
        private TextView tv_valid_Time;
        private TextView tv_training_duration;
        private TextView tv_school_time;
        private TextView tv_coach_name;
        private TextView tv_create_time;

        /**
         * Every training layout must contain all of these ids, because setData uses the views
         * without null checks.
         */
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

        public void setData(JourneyEventTraining journeyEventTraining) {
            //训练科目
            if (journeyEventTraining.subjectpart == null) {
                tv_subject_part.setVisibility(View.GONE);
            } else {
                tv_subject_part.setVisibility(View.VISIBLE);
                tv_subject_part.setText(journeyEventTraining.subjectpart.getKMText());
            }

            //培训时段
            tv_training_period.setText(getPeriod(journeyEventTraining.starttime, journeyEventTraining.endtime));

            // When the event carries a message, a small question icon is added to the right of
            // tv_valid_Time, and tapping that view shows the message in a TextDialog.
            if (!TextUtils.isEmpty(journeyEventTraining.message)) {
                // setCompoundDrawables draws with the drawable's existing bounds, so the bounds
                // are set to 12 dp square first; without them the icon would not appear.
                Drawable drawableRight = itemView.getContext().getResources().getDrawable(R.mipmap.student__ic_question);
                if (drawableRight != null)
                    drawableRight.setBounds(0, 0, PxUtil.dip2px(itemView.getContext(), 12), PxUtil.dip2px(itemView.getContext(), 12));
                tv_valid_Time.setCompoundDrawables(null, null, drawableRight, null);

                // The message is copied into a final local so the anonymous click listener can
                // capture it.
                final String message = journeyEventTraining.message;
                tv_valid_Time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextDialog textDialog = new TextDialog(itemView.getContext());
                        textDialog.setText(message);
                        textDialog.setShowTime(5000);
                        textDialog.show();
                    }
                });
            } else {
                // Both the icon and the listener are cleared because holders are recycled;
                // otherwise a row without a message would keep the icon and dialog of an earlier
                // row.
                tv_valid_Time.setCompoundDrawables(null, null, null, null);
                tv_valid_Time.setOnClickListener(null);
            }

            // duration and schooltime are shown as minutes, and durntime and validtime as 学时
            // padded to two decimals; duration 45 with durntime 1 gives '45分钟(1.00学时)'.
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
            tv_training_duration.setText(journeyEventTraining.duration + "分钟(" + df.format(journeyEventTraining.durntime) + "学时)");
            tv_school_time.setText(journeyEventTraining.schooltime + "分钟(" + df.format(journeyEventTraining.validtime) + "学时)");

            tv_coach_name.setText(journeyEventTraining.coachname);

            // A createtime of 0 hides the update line, and any other value is shown with seconds.
            if (journeyEventTraining.createtime != 0) {
                tv_create_time.setVisibility(View.VISIBLE);
                tv_create_time.setText("更新时间：" + SDF_yyMMddHHmmss.format(journeyEventTraining.createtime));
            } else {
                tv_create_time.setVisibility(View.GONE);
            }

            setImages(journeyEventTraining.images);
        }
    }

    /**
     * Base for every row holder except the header. It owns the image grid, keeps the full path
     * list in mAllImages and a first-row slice in mFewImages, and switches the ImageAdapter
     * between the two. Every layout used with it must contain rv_images and tv_show_more, since
     * both are used without null checks.
     */
    class ItemBaseViewHolder extends RecyclerView.ViewHolder {
        protected RecyclerView rv_images;
        protected TextView tv_show_more;

        /**
         * True while the grid shows mAllImages; setImages resets it to false for each new row.
         */
        protected boolean mIsShowAllImages;
        protected ImageAdapter mAdapter;
        /**
         * The holder owns these two lists and refills them in place, so the adapter and the click
         * listeners that refer to them always see the current row's paths.
         */
        protected List<String> mAllImages = new ArrayList<>();
        protected List<String> mFewImages = new ArrayList<>();

        public ItemBaseViewHolder(View itemView) {
            super(itemView);

            rv_images = (RecyclerView) itemView.findViewById(R.id.rv_images);
            // A grid of four columns, so the collapsed slice of at most four images fits in one
            // row.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), IMAGE_GRID_LAYOUT_SPAN_COUNT);
            rv_images.setLayoutManager(layoutManager);
            // Tapping a thumbnail opens WebPhotoBrowseWindow over all of mAllImages at the tapped
            // index. A grid position equals the index in the full list in both states, because the
            // collapsed slice is the start of that list.
            mAdapter = new ImageAdapter(mFewImages, new ImageAdapter.OnImageViewClickListener() {
                @Override
                public void onClick(View v, int position) {
                    WebPhotoBrowseWindow mediaBrowsePopupWindow = new WebPhotoBrowseWindow(ItemBaseViewHolder.this.itemView.getContext());
                    mediaBrowsePopupWindow.show(v, mAllImages, position, false, true);
                }
            });
            rv_images.setAdapter(mAdapter);

            tv_show_more = (TextView) itemView.findViewById(R.id.tv_show_more);
            tv_show_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips between the slice and the full list, updating the button text
                    // and the flag together so that the next tap goes the other way.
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
         * Resets the grid for a new row. It copies the images, treating null as empty, takes at
         * most the first four into mFewImages, shows that collapsed set, and hides the toggle when
         * nothing is left out. Six images give four thumbnails and a visible '查看更多'; exactly four
         * give four thumbnails and no toggle.
         */
        public void setImages(List<String> images) {
            mAllImages.clear();
            mFewImages.clear();

            if (images != null)
                mAllImages.addAll(images);
            // The loop stops early when the list is shorter than four, so two images give a slice
            // of two.
            for (int i = 0; i < IMAGE_GRID_LAYOUT_SPAN_COUNT; i++) {
                if (mAllImages.size() > i)
                    mFewImages.add(mAllImages.get(i));
                else
                    break;
            }
            mAdapter.setPaths(mFewImages);
            mAdapter.notifyDataSetChanged();
            // The collapsed state is forced here because a recycled holder may still be expanded
            // from an earlier row.
            mIsShowAllImages = false;
            tv_show_more.setText("查看更多");

            // The toggle is shown only when at least one image lies beyond the first row; five or
            // more images make it visible.
            if (mAllImages.size() <= IMAGE_GRID_LAYOUT_SPAN_COUNT)
                tv_show_more.setVisibility(View.GONE);
            else
                tv_show_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header row holds the student's avatar, name and train type, a banner pager, and an
     * empty-state view that stretches the header over the whole list.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_avatar;
        private TextView tv_name;
        private TextView tv_train_type;
        private View lay_empty;

        /**
         * This field initializer runs after super(itemView) has returned, so itemView is already
         * set when the loader captures its context.
         */
        private ImagesBannerPagerAdapter imageBannerAdapter = new ImagesBannerPagerAdapter(itemView.getContext(),
                new ImagesBannerPagerAdapter.SimpleLoadImageStrategy() {
                    @Override
                    public void loadFromWebUrl(ImageView imageView, String url) {
                        // Web banners get a white background, are stretched with FIT_XY and are
                        // loaded through PicassoHelper, with the default product image passed as
                        // the fallback.
                        imageView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.white));
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        PicassoHelper.loadIntoView(itemView.getContext(), url, imageView, R.mipmap.student__product_default_image);
                    }

                    @Override
                    public void loadFromResource(ImageView imageView, int resId) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        super.loadFromResource(imageView, resId);
                    }
                });

        public HeaderViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_train_type = (TextView) itemView.findViewById(R.id.tv_train_type);

            BannerViewPager banner_view_pager = (BannerViewPager) itemView.findViewById(R.id.banner_view_pager);
            banner_view_pager.setBannerAdapter(imageBannerAdapter);
            lay_empty = itemView.findViewById(R.id.lay_empty);
            // Banners are requested as soon as the header is built; the adapter's
            // requestBannerList can repeat the request later through this same method.
            requestBannerList();
        }

        public void setData() {
            // The stored student is read on every bind. With no student saved, the avatar, name
            // and train-type views keep whatever they showed before.
            Student student = StudentInfoPrefs.getInstance(App.getInstance()).getStudent();

            if (student != null) {
                PicassoHelper.loadUserAvatar(itemView.getContext(), student.photourl, iv_avatar, R.mipmap.student__common_def_avatar);
                tv_name.setText(student.name);
                // A missing train type shows an empty text rather than a null.
                tv_train_type.setText(student.traintype != null ? student.traintype.desc : "");
            }
        }

        /**
         * Switching the header between full height and wrap height lets the empty view fill the
         * list area when there are no journeys. setLayoutParams is called again so that the
         * changed height takes effect.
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

        public void requestBannerList() {
            // Asks AppModel for the banners of type JOURNEY. The reply updates imageBannerAdapter
            // in place, so the pager set up in the constructor shows the result without a rebind.
            AppModel.model().requestBannerList(BannerType.JOURNEY,
                    new ErrorSubscriber<List<Banner>>() {
                        @Override
                        protected void onError(ApiException ex) {
                            // On failure, the error message is shown and the banner falls back to
                            // a single default image, the same as an empty reply.
                            AppToast.makeText(itemView.getContext(), ex.message);
                            imageBannerAdapter.clear();
                            imageBannerAdapter.addImage(R.mipmap.student__product_default_image);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(List<Banner> banners) {
                            // A null or empty reply clears the banner and shows the single default
                            // image, so the pager is never left empty.
                            if (banners == null || banners.isEmpty()) {
                                imageBannerAdapter.clear();
                                imageBannerAdapter.addImage(R.mipmap.student__product_default_image);
                            } else {
                                // Only imgurl is taken from each banner, in reply order, and the
                                // whole path list is handed to the adapter at once.
                                List<String> imagePaths = new ArrayList<>();
                                for (Banner banner : banners) {
                                    imagePaths.add(banner.imgurl);
                                }
                                imageBannerAdapter.setImagePaths(imagePaths);
                            }
                        }
                    });
        }
    }
}
