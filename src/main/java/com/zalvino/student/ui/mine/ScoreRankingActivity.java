/*
 * Shows a driving-test mock exam ranking screen: a header with the student's own statistics and an
 * animated score sphere, a toggle between today's and this month's top 20, and a right-hand drawer
 * for filtering by school scope and subject. onCreate builds the views, then initData reads the
 * requested subject from the Intent and starts two requests, statistics and ranking. Both requests
 * are reissued on pull-to-refresh and when the drawer is confirmed; the period toggle reissues
 * only the ranking request. Results reach the UI through the shared handler, which also drives the
 * sphere fill animation. Each request holds its own progress-dialog tag, so the dialog stays up
 * until both have finished.
 */
package com.zalvino.student.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.adapter.SingleSelectableAdapter;
import com.xw.common.util.PicassoHelper;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.xw.lib.custom.view.BannerView;
import com.xw.lib.custom.view.layout.WaveSphericalView;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.MockExamStatistics;
import com.zalvino.student.api.data.RequestMockExamTopList;
import com.zalvino.student.api.data.ResponseScoreRanking;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener only for the period toggle in the floating tab; the other buttons use
 * inline listeners.
 */
public class ScoreRankingActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = ScoreRankingActivity.class.getSimpleName();

    /**
     * 成绩排行
     */
    public static Intent actionView(Context context) {
        // Carries no subject extra, so initData falls back to part 1 (the first subject).
        Intent intent = new Intent(context, ScoreRankingActivity.class);
        return intent;
    }

    /**
     * Intent extra key read back in initData with a default of 1.
     */
    private static final String SUBJECT_PART = "part";

    /**
     * 成绩排行
     */
    public static Intent newIntentToAc(Context context, int part) {
        Intent intent = new Intent(context, ScoreRankingActivity.class);
        // part uses the same numbering as mPart: 1 to 6, matched to filter positions in initData
        // and the subject listener.
        intent.putExtra(SUBJECT_PART, part);
        return intent;
    }

    /**
     * Scope used on first load, and the value the temporary scope starts from.
     */
    private static final FilterStatus DefaultFilterStatus = FilterStatus.ALL;

    /**
     * Index of the "all" entry in the schools array, selected on start and on reset.
     */
    private static final int DefaultFilterSchoolSelected = 0;

    /**
     * 筛选器里面的科目
     */
    private String[] subjects = {"科一", "科二", "基础训练", "灯光训练", "科三", "科四",};
    /**
     * Position 0 maps to FilterStatus.ALL and any other position to MY_SCHOOL in the school
     * selection listener.
     */
    private String[] schools = {"全部", "本校"};

    /**
     * 筛选的状态
     */
    private enum FilterStatus {
        ALL,
        MY_SCHOOL
    }

    /**
     * 筛选时间
     */
    private enum FilterPeriod {
        MONTH,
        DAY,
    }

    private RecyclerView rv_filter_school;
    private RecyclerView rv_filter_subject;
    /**
     * 科目筛选器
     */
    private SingleSelectableAdapter<Object, FilterItemViewHolder> mFilterSubjectAdapter;
    /**
     * 是否学校筛选器
     */
    private SingleSelectableAdapter<Object, FilterItemViewHolder> mFilterSchoolAdapter;
    private TwinklingRefreshLayout lay_refresh;
    /**
     * 进度球的布局参数
     */
    private LinearLayout.LayoutParams para;

    /**
     * Current fill fraction of the sphere, stepped from 0 toward averageScore/100 by the
     * DRAW_ANIMATION loop.
     */
    private float percent = 0.0f;
    /**
     * 顶部作用区域
     */
    private WaveSphericalView waveSphericalView;
    private TextView tevSubject;
    private TextView tevExamNum;
    private TextView tevPassNum;
    private TextView tevConsumeTime;

    //Nav
    private TextView tevSelect;

    /**
     * Backing list owned by scoreListAdapter; it is cleared and refilled in place, so the adapter
     * must keep this same instance.
     */
    private List<ResponseScoreRanking> scoreList = new ArrayList<>();
    //排行成绩
    private ListView scoreRankingView;
    private ScoreListAdapter scoreListAdapter;

    /**
     * Message codes for the shared handler: one step of the fill animation, and delivery of a new
     * ranking list.
     */
    private static final int DRAW_ANIMATION = 100;
    private static final int REFRESH_DATA = 101;
    private  View viewHeader;
    private float averageScore;
    /**
     * Taken from the stored student in initData; stays 0 if no student is stored, in which case
     * MY_SCHOOL sends the same school id as ALL.
     */
    private    int mMainshoolid = 0;
    private    int mPart = 1;
    /**
     * Drawer selections are written to the temp fields and only copied into mPart and
     * mFilterStatus when the confirm button runs onDoneFilter.
     */
    private    int mTempPart = 1;

    private    FilterStatus mFilterStatus = DefaultFilterStatus;
    private  FilterStatus mTempFilterStatus = DefaultFilterStatus;
    /**
     * Starts as DAY; the tip and toggle labels are only rewritten when setFilterPeriod is called.
     */
    private   FilterPeriod mFilterPeriod = FilterPeriod.DAY;

    private    View trueTab;
    private TextView tv_top_count_tip;
     private DrawerLayout mDrawerLayout;
      private BannerView mBannerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.student__activity_score_ranking);

        // Order matters: initView creates the header views and filter adapters, initRefreshView
        // finds the ListView, and initData needs all of them.
        initView();
        initRefreshView();
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //handler清空资源
        if (handler != null) {

            // Drops pending messages so the self-reposting animation loop stops and no queued list
            // update reaches views after destroy.
            handler.removeMessages(DRAW_ANIMATION);
            handler.removeMessages(REFRESH_DATA);

        }
    }

    private void initRefreshView() {
        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        // Only pull-down refresh is used; the list always holds a single top-20 page.
        lay_refresh.setEnableLoadmore(false);
        scoreRankingView = (ListView) findViewById(R.id.score_List);

         SinaRefreshView sinaRefreshView = new SinaRefreshView(this);
        lay_refresh.setHeaderView(sinaRefreshView);


        // The listener is a field initialised with the instance, so it is already set when this
        // runs.
        lay_refresh.setOnRefreshListener(onRefreshListener);
    }

    private void initView() {
        initActionBar();

        // 初始化头部视图
        initHeader();

        initTab();
        initFilterLayout();
    }

    private void initActionBar() {
        mBannerView = (BannerView) findViewById(R.id.banner);
        // The banner's right button only opens the drawer; nothing is applied until the drawer's
        // confirm button is pressed.
        mBannerView.setRightBtn("筛选",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }   );
    }

    private void initHeader() {

        // Inflated without a parent; it becomes a ListView header in initData so it scrolls with
        // the ranking rows.
        viewHeader = View.inflate(this, R.layout.student__score_ranking_header , null);

        waveSphericalView = (WaveSphericalView) viewHeader.findViewById(R.id.waveSphericalView);
        //头部显示数据
        tevSubject = (TextView) viewHeader.findViewById(R.id.tev_subject);
        tevExamNum = (TextView) viewHeader.findViewById(R.id.tev_exam_num);
        tevPassNum = (TextView) viewHeader.findViewById(R.id.tev_pass_num);
        tevConsumeTime = (TextView) viewHeader.findViewById(R.id.tev_consume_time);

        /**
         * 动态设置大小
         */

        para = (LinearLayout.LayoutParams) waveSphericalView.getLayoutParams();
        Log.d(TAG, "layout height: " + para.height);
        Log.d(TAG, "layout width: " + para.width + "--" + waveSphericalView.isHardwareAccelerated());

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The sphere is a square 30% of the screen width, e.g. 1080 px wide gives 324 x 324 px.
        float width = 0.3f * dm.widthPixels;
        para.height = (int) width;
        para.width = (int) width;
    }

    private void initTab() {
        // Second list header holding the "TOP20" tip and the today/this-month toggle.
        trueTab = View.inflate(this, R.layout.student__score_ranking_float, null);

        tv_top_count_tip = (TextView) trueTab.findViewById(R.id.tv_top_count_tip);
        tevSelect = (TextView) trueTab.findViewById(R.id.tev_select);

        tevSelect.setOnClickListener(this);
    }

    private void initFilterLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_lay);
        rv_filter_school = (RecyclerView) findViewById(R.id.rv_filter_school);
        rv_filter_subject = (RecyclerView) findViewById(R.id.rv_filter_subject);

        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the visible selection back to "all" and the first subject; nothing is
                // reloaded until confirm.
                resetFilters();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                // Closes the drawer first, then commits the temporary selections and reloads.
                onDoneFilter();
            }
        });
        //学校筛选适配器
        mFilterSchoolAdapter = new SingleSelectableAdapter<Object, FilterItemViewHolder>(false) {
            @Override
            public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FilterItemViewHolder(parent);
            }
        };
        mFilterSchoolAdapter.setOnItemSelectChangeListener(new SelectableAdapter.OnItemSelectChangeListener() {
            @Override
            public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected) {
              if (position == 0) {
                  mTempFilterStatus = FilterStatus.ALL;
              } else {
                  mTempFilterStatus = FilterStatus.MY_SCHOOL;
              }
            }
        });
        List<String> schoolFilterItems = new ArrayList<String>();
        schoolFilterItems.addAll(Arrays.asList(schools));
        mFilterSchoolAdapter.addAll(schoolFilterItems);
        rv_filter_school.setAdapter(mFilterSchoolAdapter);

        // Selects "all" to match mTempFilterStatus's starting value.
        mFilterSchoolAdapter.setSelected(DefaultFilterSchoolSelected);//默认选中全部

        //科目筛选适配器
        mFilterSubjectAdapter = new SingleSelectableAdapter<Object, FilterItemViewHolder>(false) {
            @Override
            public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new FilterItemViewHolder(parent);
            }
        };
        mFilterSubjectAdapter.setOnItemSelectChangeListener(new SelectableAdapter.OnItemSelectChangeListener() {
            @Override
            public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected) {
              // Maps the displayed order of the subjects array to part numbers, e.g. position 2
              // ("基础训练") gives part 5 and position 4 ("科三") gives part 3; initData applies the
              // inverse mapping.
              switch (position){
                  case 0:
                      mTempPart = 1;
                      break;
                  case 1:
                      mTempPart = 2;
                      break;
                  case 2:
                      mTempPart = 5;
                      break;
                  case 3:
                      mTempPart = 6;
                      break;
                  case 4:
                      mTempPart = 3;
                      break;
                  case 5:
                      mTempPart = 4;
                      break;
              }
            }


        });
        List<String> subjectFilterItems = new ArrayList<String>();
        subjectFilterItems.addAll(Arrays.asList(subjects));
        mFilterSubjectAdapter.addAll(subjectFilterItems);
        rv_filter_subject.setAdapter(mFilterSubjectAdapter);
    }

    private void onDoneFilter() {

        // Scope and subject are committed together, then both requests run with the new values.
        setFilterStatus(mTempFilterStatus);
        mPart = mTempPart;
        // Statistics depend only on the subject; the ranking also uses scope and period.
        getMyMockExamStatistics();   // 重新加载数据：平均分以及平均用时等等

        getScoreRanking();
    }


    private void resetFilters() {
        mFilterSchoolAdapter.setSelected(DefaultFilterSchoolSelected);
        // Position 0 is the first subject, part 1.
        mFilterSubjectAdapter.setSelected(0);
    }

    private void initData() {
        scoreListAdapter = new ScoreListAdapter(this, scoreList);

        // Both headers are added before setAdapter, which older ListView versions require; the
        // adapter's positions count only ranking rows.
        scoreRankingView.addHeaderView(viewHeader);
        scoreRankingView.addHeaderView(trueTab);
        scoreRankingView.setAdapter(scoreListAdapter);

        //获取要显示的科目，并选中对应的筛选项
        mPart = getIntent().getIntExtra(SUBJECT_PART, 1);
        mTempPart = mPart;
        switch (mPart){
            case 1:
                mFilterSubjectAdapter.setSelected(0);
                break;
            case 2:
                mFilterSubjectAdapter.setSelected(1);
                break;
            case 3:
                mFilterSubjectAdapter.setSelected(4);
                break;
            case 4:
                mFilterSubjectAdapter.setSelected(5);
                break;
            case 5:
                mFilterSubjectAdapter.setSelected(2);
                break;
            case 6:
                mFilterSubjectAdapter.setSelected(3);
                break;
        }

        Student student = StudentInfoPrefs.getInstance(this).getStudent();
        if (student != null) {
            // mainSchoolId is parsed from the stored student's field into the int sent as the
            // ranking's school filter.
            mMainshoolid = Integer.parseInt(student.mainSchoolId);

        }

        getMyMockExamStatistics();
        // Sets the ranking scope to "all" before the first ranking request.
        setFilterStatus(DefaultFilterStatus);
        getScoreRanking();
    }

    RefreshListenerAdapter onRefreshListener = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);

            // Refresh reloads both parts of the screen with the current filters; the spinner is
            // stopped in the REFRESH_DATA handling or when the ranking request fails.
            getMyMockExamStatistics();
            getScoreRanking();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tev_select:
                // The toggle flips between the two periods and reloads only the ranking, since the
                // personal statistics do not depend on the period.
                switch (mFilterPeriod) {
                    case MONTH:
                        setFilterPeriod(FilterPeriod.DAY);
                        getScoreRanking();
                        break;
                    case DAY:
                        setFilterPeriod(FilterPeriod.MONTH);
                        getScoreRanking();
                        break;
                }
                break;
            default:
                break;
        }
    }


    /**
     * 获取用户模拟考试数据
     */
    private void getMyMockExamStatistics() {

        // Tag "statistics" keeps the shared dialog up until this request ends, even if the ranking
        // request finishes first.
        showProgressDialogWithTag("statistics");
        // Removes a pending animation step so an earlier fill loop stops before percent is reset
        // below.
        if (handler.hasMessages(DRAW_ANIMATION)) {
            Log.e(TAG, "清理旧的进度");
            handler.removeMessages(DRAW_ANIMATION);

        }

        // Header values are zeroed before the request so figures from the previous subject are not
        // shown while loading or after an error.
        tevSubject.setText(getPartText(mPart));
        waveSphericalView.clear();
        tevExamNum.setText("0次");
        tevPassNum.setText("0次");
        tevConsumeTime.setText("0");

        averageScore = 0.0f;
        percent = 0.0f;
        waveSphericalView.setScore(averageScore);
        waveSphericalView.setPercent(percent);



        //获取用户模拟数据
        AppModel.model().requestMineMockExamStatistics(mPart, new ErrorSubscriber<MockExamStatistics>() {
            @Override
            protected void onError(ApiException ex) {
                // The error message is prefixed with an empty string so a null message shows as
                // text.
                AppToast.makeText(ScoreRankingActivity.this ,
                 ""+ ex.message );

                dismissProgressDialogWithTag("statistics");
            }

            @Override
            public void onCompleted() {
                dismissProgressDialogWithTag("statistics");
            }

            @Override
            public void onNext(MockExamStatistics mockExamStatistics) {
                if (mockExamStatistics != null) {


                    tevExamNum.setText(mockExamStatistics.getCount() + "次");
                    tevPassNum.setText(mockExamStatistics.getPass() + "次");
                    //转换时间
                    int avlTime =  mockExamStatistics.getAvltime();
                    // avlTime is in seconds and is shown as minutes'seconds", e.g. 125 gives 2'5"
                    // and 120 gives 2'00".
                    if(avlTime%60 ==0){
                        tevConsumeTime.setText((int)avlTime/60 + "'00\"");
                    }else{
                        tevConsumeTime.setText((int)avlTime/60 + "'"+avlTime%60 + "\"");
                    }

                     averageScore = mockExamStatistics.getAvlscore();
                    // The sphere gets the score text now; its fill is animated separately by the
                    // handler.
                    waveSphericalView.setScore(averageScore );
                    /**
                     * 动画
                     */
                    handler.sendEmptyMessageDelayed(DRAW_ANIMATION, 20);
                }
            }
        });

    }

    /**
     * 获取排行榜数据
     */
    private void getScoreRanking() {

        // Tag "Score" is the second holder of the shared progress dialog, alongside "statistics".
        showProgressDialogWithTag("Score");

       int mainshoolid = 0;

        // A school id of 0 is sent for the whole-ranking scope; MY_SCHOOL sends the student's own
        // school id.
        switch (mFilterStatus) {
            case ALL:
                mainshoolid = 0;
                break;
            case MY_SCHOOL:
                mainshoolid = mMainshoolid;
                break;
        }


        Calendar c = Calendar.getInstance();

        RequestMockExamTopList requestMockExamTopList = new RequestMockExamTopList();
        requestMockExamTopList.setPart(mPart);
        requestMockExamTopList.setMainshoolid(mainshoolid);
        // 20 matches the "TOP20" labels set in setFilterPeriod.
        requestMockExamTopList.setTopcount(20);
        // Calendar.MONTH is zero-based, so 1 is added, e.g. March gives 3.
        requestMockExamTopList.setMonth(c.get(Calendar.MONTH) + 1);
        requestMockExamTopList.setYear(c.get(Calendar.YEAR));

        // The period is sent in the day field: MONTH sends -1 and DAY sends 0.
        switch (mFilterPeriod) {
            case MONTH:
                requestMockExamTopList.setDay(-1);
                break;
            case DAY:
                requestMockExamTopList.setDay(0);
                break;
        }

        requestMockExamTopList.trainType = AppModel.model().getCurrUserTrainType();
        AppModel.model().requestMockExamTopList(requestMockExamTopList, new ErrorSubscriber<List<ResponseScoreRanking>>() {
            @Override
            protected void onError(ApiException ex) {

                AppToast.makeText(ScoreRankingActivity.this , ex.message);
                lay_refresh.finishRefreshing();
                dismissProgressDialogWithTag("Score");
            }

            @Override
            public void onCompleted() {
                dismissProgressDialogWithTag("Score");
            }

            @Override
            public void onNext(List<ResponseScoreRanking> list) {

                // The result is copied into a new list and posted to the handler, which swaps it
                // into scoreList.
                List<ResponseScoreRanking> responseList = new ArrayList<>();
                for (ResponseScoreRanking rank : list) {
                    responseList.add(rank);
                }
                Message message = handler.obtainMessage();
                message.what = REFRESH_DATA;
                message.obj = responseList;

                handler.sendMessage(message);

            }
        });
    }


    /**
     * 刷新界面
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created with the activity on the main thread, so all view updates
            // here run on the UI thread.
            super.handleMessage(msg);

            switch (msg.what) {
                case DRAW_ANIMATION:
                    // Loops by re-posting itself until percent passes averageScore/100; with a
                    // score of 0 one step at 0 is drawn and the loop ends.
                    if (percent <= averageScore / 100) {
                        waveSphericalView.setPercent(percent);

                        percent += 0.01f;
                        handler.sendEmptyMessageDelayed(DRAW_ANIMATION, 20L);
                    }
                    break;
                case REFRESH_DATA:
                    // Stops the pull-to-refresh header whether the ranking came from a refresh or
                    // from a filter change.
                    lay_refresh.finishRefreshing();
                    if (scoreList != null && scoreList.size() > 0) {
                        // Cleared in place rather than replaced, since scoreListAdapter holds this
                        // same list instance.
                        scoreList.clear();
                    }
                    List<ResponseScoreRanking> list = (List<ResponseScoreRanking>) msg.obj;
                    if (list != null && list.size() > 0) {
                        scoreList.addAll(list);
                    }
                    // An empty or null result still leaves the list cleared, so the ranking shows
                    // no rows.
                    scoreListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Title for the header; the numbering matches mPart, and an unknown part gives an empty title.
     */
    private String getPartText(int part) {
        String subject = "";
        if (part == 1) {
            subject = "科目一模拟考试成绩";
        } else if (part == 2) {
            subject = "科目二模拟考试成绩";
        } else if (part == 3) {
            subject = "科目三模拟考试成绩";
        } else if (part == 4) {
            subject = "科目四模拟考试成绩";
        } else if (part == 5) {
            subject = "基础训练模拟考试成绩";
        } else if (part == 6) {
            subject = "灯光训练模拟考试成绩";
        }
        return subject;
    }

    /**
     * Only stores the scope; callers must call getScoreRanking for it to take effect.
     */
    private void setFilterStatus(FilterStatus status) {
        mFilterStatus = status;
    }

    /**
     * The toggle text always names the other period, the one a tap switches to, while the tip
     * names the period now shown.
     */
    private void setFilterPeriod(FilterPeriod period) {
        mFilterPeriod = period;
        switch (period) {
            case MONTH:
                tv_top_count_tip.setText("本月TOP20");
                tevSelect.setText("今日");
                break;
            case DAY:
                tv_top_count_tip.setText("今日TOP20");
                tevSelect.setText("本月");
                break;
        }
    }

    //排行榜
    class ScoreListAdapter extends BaseAdapter {
        /**
         * Row dates are formatted as year-month-day with the China locale.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        private Context context;
        private List<ResponseScoreRanking> mDataList;

        public ScoreListAdapter(Context context, List<ResponseScoreRanking> list) {
            this.context = context;
            this.mDataList = list;
        }

        @Override
        public int getCount() {
            // Counts only ranking rows; ListView adds the two headers on top of these positions.
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are reused through the ViewHolder tag, so setData must set every field,
            // including the rank badge background.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.student_score_item, null);

                holder.tevRanking = (TextView) convertView.findViewById(R.id.tev_ranking);
                holder.tevName = (TextView) convertView.findViewById(R.id.tev_stuName);
                holder.tevTime = (TextView) convertView.findViewById(R.id.tev_time);
                holder.tevScore = (TextView) convertView.findViewById(R.id.tev_score);
                holder.tevUserTime = (TextView) convertView.findViewById(R.id.tev_useTime);

                holder.imgAvater = (ImageView) convertView.findViewById(R.id.iv_avatar);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ResponseScoreRanking responseScoreRanking = mDataList.get(position);
            setData(holder, responseScoreRanking);
            return convertView;
        }

        public void setData(ViewHolder holder, ResponseScoreRanking responseScoreRanking) {


            int ranking = responseScoreRanking.getIndex();

            // Ranks 1 to 3 show an image background with no text; other ranks show the number on
            // white, which also clears a badge left on a reused row.
            if(ranking==1){
                holder.tevRanking.setBackgroundResource(R.mipmap.student_cjph_one);
                holder.tevRanking.setText("");
            }else if(ranking==2){
                holder.tevRanking.setBackgroundResource(R.mipmap.student_cjph_two);
                holder.tevRanking.setText("");
            }else if(ranking==3){
                holder.tevRanking.setBackgroundResource(R.mipmap.student_cjph_three);
                holder.tevRanking.setText("");
            }else{
                holder.tevRanking.setText(""+responseScoreRanking.getIndex());
                holder.tevRanking.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.tevName.setText(""+responseScoreRanking.getStudentname());
            // createtime is converted with Long.valueOf and formatted as a date, e.g. a timestamp
            // in a March day shows as that day's yyyy-MM-dd.
            holder.tevTime.setText("" +sdf.format(Long.valueOf(responseScoreRanking.getCreatetime())));
            holder.tevScore.setText(responseScoreRanking.getScore() +"分");

            // Usage time in seconds in the same minutes'seconds" form as the header, e.g. 95 gives
            // 1'35".
            if(responseScoreRanking.getUsetime() % 60 ==0) {
                holder.tevUserTime.setText(responseScoreRanking.getUsetime() / 60 + "'00\"");
            }else{
                holder.tevUserTime.setText(responseScoreRanking.getUsetime() / 60 + "'" + responseScoreRanking.getUsetime() % 60 + "\"");
            }

            // Loads the avatar into a round view, with the default avatar resource passed along.
            PicassoHelper.loadRoundView(context,responseScoreRanking.getImgurl() , holder.imgAvater , R.mipmap.student__common_def_avatar);
        }

        class ViewHolder {
            private TextView tevRanking;
            private TextView tevName;
            private TextView tevTime;
            private TextView tevScore;
            private TextView tevUserTime;
            private ImageView imgAvater;
        }

    }

    /**
     * Tags of requests still loading; the shared progress dialog is dismissed only when the last
     * one is removed.
     */
    private List<String> tags = new ArrayList<>();

    public void showProgressDialogWithTag(String tag) {
        // A tag is stored once, so a repeated request with the same tag needs only one dismiss.
        if (!tags.contains(tag)) tags.add(tag);
        showProgressDialog();
    }

    public void dismissProgressDialogWithTag(String tag) {
        if (tags.contains(tag)) tags.remove(tag);
        // Removing a tag that is not present still dismisses the dialog when no other tags remain.
        if (tags.size() == 0) dismissProgressDialog();
    }

  class FilterItemViewHolder extends SelectableAdapter.SelectableViewHolder<Object> {

        public FilterItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_filter_view, parent, false));
        }

        /**
         * Field initialisers run after the super constructor has stored the inflated view, so
         * itemView is available here.
         */
        private TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        ImageView iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        @Override
        public void setData(Object data) {
            // Filter items are the subject and school strings, shown through toString.
            tv_name.setText(data.toString());
        }

      @Override
      public void setSelected(boolean isSelected) {
          // The selected state goes to the text view and toggles the check icon between VISIBLE
          // and GONE.
          tv_name.setSelected(isSelected);
          if(isSelected) {
              iv_selected.setVisibility(View.VISIBLE);
          }else {
              iv_selected.setVisibility(View.GONE);
          }

      }

  }
}
