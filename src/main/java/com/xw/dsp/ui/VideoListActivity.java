/*
 * Shows a grid of study videos fetched from the server, filters them by test subject and opens a
 * tapped video in the player activity. onCreate builds the views, reads the "subject" extra and
 * calls initData, which sets the starting filter and starts the network request. Results go into
 * baseList, which holds every video, and filterList, the list the grid adapter shows. getVideoList
 * rebuilds filterList from baseList after loading and whenever one of the two subject tabs is
 * clicked. The state field holds the current filter and is used by the loader, the tab handler and
 * the item click handler.
 */
package com.xw.dsp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dsp.AppModel;
import com.xw.dsp.adapter.VideoGridViewAdapter;
import com.xw.dsp.module.LocationVideoModel;
import com.xw.dsp.treelistview.info.TreeVideoModel;
import com.xw.dsp.treevideo.utils.VideoUtils;
import com.xw.dsp.utils.AppUtils;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends TimeOutBaseActivity implements View.OnClickListener {

    private final static String TAG = VideoListActivity.class.getSimpleName();
    private GridView gridView;
    private VideoGridViewAdapter videoAdapter;
    /**
     * Every video loaded from the server, kept unfiltered so that any filter can be reapplied
     * without a new request.
     */
    private List<TreeVideoModel> baseList;
    /**
     * The same list object handed to the adapter in initData; it is cleared and refilled in place
     * rather than replaced, so the adapter keeps showing it.
     */
    private List<TreeVideoModel> filterList;
    private TextView tev_subject1;
    private TextView tev_subject4;
    private TextView tev_line1;
    private TextView tev_line4;
    private TextView titleName;
    private ImageButton backButt;
    /**
     * Hidden by initData when the subject extra names one of the four known subjects, and left
     * visible otherwise.
     */
    private LinearLayout layout;
    /**
     * Current filter: "1" to "4" is matched against each video's course, and null shows every
     * video.
     */
    private String state = null;
    private String subject;  //  科目类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        initViews();
        // Read after initViews but before initData, because initData chooses the filter and layout
        // visibility from it.
        subject = getIntent().getStringExtra("subject");
        initData();
    }

    private void initViews() {
        layout = (LinearLayout) findViewById(R.id.layout);
        backButt = (ImageButton) findViewById(R.id.back);
        titleName = (TextView) findViewById(R.id.barname);
        tev_subject1 = (TextView) findViewById(R.id.subjcet_1);
        tev_subject4 = (TextView) findViewById(R.id.subjcet_4);
        tev_line1 = (TextView) findViewById(R.id.line1);
        tev_line4 = (TextView) findViewById(R.id.line4);
        gridView = (GridView) findViewById(R.id.video_gridview);
        gridView.setOnItemClickListener(onItemClickListener);

        titleName.setText("视频学习");
        backButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tev_subject1.setOnClickListener(this);
        tev_subject4.setOnClickListener(this);
    }

    private void initData() {
        baseList = new ArrayList<>();
        filterList = new ArrayList<>();
        // The adapter wraps filterList directly, so later changes to that list only need a
        // notifyDataSetChanged call to show up.
        videoAdapter = new VideoGridViewAdapter(this, filterList);
        gridView.setAdapter(videoAdapter);
        // Each known subject string hides the layout and sets state to its number, for example
        // "科目四" gives "4"; any other value, including a missing extra, leaves the layout visible
        // and state null.
        if ("科目一".equals(subject)) {
            layout.setVisibility(View.GONE);
            state = "1";
        } else if ("科目四".equals(subject)) {
            layout.setVisibility(View.GONE);
            state = "4";
        } else if ("科目二".equals(subject)) {
            layout.setVisibility(View.GONE);
            state = "2";
        } else if ("科目三".equals(subject)) {
            layout.setVisibility(View.GONE);
            state = "3";
        }
        // Called last so that state is already set when the response arrives and onNext filters
        // with it.
        getJsonFromNet();
    }

    private void getJsonFromNet() {
        // On failure the exception message is shown as a toast and both lists stay as they were,
        // so the grid shows nothing new.
        AppModel.model().requestStudyVideoList(new ProgressSubscriber<List<LocationVideoModel>>(this) {
            @Override
            protected void onError(ApiException ex) {
                AppUtils.showToast(VideoListActivity.this, ex.message);
            }

            @Override
            public void onNext(List<LocationVideoModel> locationVideoModels) {
                TreeVideoModel treeVideoModel;
                // Each server item becomes a TreeVideoModel: the image, the title, the URL stored
                // as the vid, the course stored as the subject class, and the lesson name. Each
                // one is added to both lists before the filter trims filterList.
                for (int i = 0; i < locationVideoModels.size(); i++) {
                    treeVideoModel = new TreeVideoModel();
                    treeVideoModel.setFirstImage(locationVideoModels.get(i).getImg());
                    treeVideoModel.setTitle(locationVideoModels.get(i).getTitle());
                    treeVideoModel.setVid(locationVideoModels.get(i).getUrl());
                    treeVideoModel.setSubjectClasses(locationVideoModels.get(i).getCourse());
                    treeVideoModel.setLessonName(locationVideoModels.get(i).getLessonname());
                    baseList.add(treeVideoModel);
                    filterList.add(treeVideoModel);
                }
                // If state is still null here, getVideoList keeps every video in the grid.
                getVideoList(state);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cleared first so that each tab branch below sets it fresh from the tab's current text.
        state = null;
        switch (v.getId()){
            case R.id.subjcet_1:
                // The tapped tab and its underline turn green and the other tab turns gray, so
                // only one tab looks selected.
                tev_subject1.setTextColor(getResources().getColor(R.color.green_text_color));
                tev_line1.setBackgroundColor(getResources().getColor(R.color.green_text_color));
                tev_subject4.setTextColor(getResources().getColor(R.color.gray_33));
                tev_line4.setBackgroundColor(getResources().getColor(R.color.text_color_gray_1));
                // The tab's text decides the filter: "科目二" gives "2" and any other text gives "1".
                state = tev_subject1.getText().toString().equals("科目二")?"2":"1";
                getVideoList(state);
                break;
            case R.id.subjcet_4:
                tev_subject1.setTextColor(getResources().getColor(R.color.gray_33));
                tev_line1.setBackgroundColor(getResources().getColor(R.color.text_color_gray_1));
                tev_subject4.setTextColor(getResources().getColor(R.color.green_text_color));
                tev_line4.setBackgroundColor(getResources().getColor(R.color.green_text_color));
                // Same rule for the second tab: "科目三" gives "3" and any other text gives "4".
                state = tev_subject4.getText().toString().equals("科目三")?"3":"4";
                getVideoList(state);
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no network only a toast is shown and nothing opens; without Wi-Fi a warning is
            // shown, but the video still opens.
            if (!VideoUtils.isNetworkAvailable(VideoListActivity.this)) {
                Toast.makeText(VideoListActivity.this, "当前网络不可用，请检测网络", Toast.LENGTH_SHORT).show();
            } else {
                if (!VideoUtils.isWifi(VideoListActivity.this)) {
                    Toast.makeText(VideoListActivity.this, "当前网络环境不是WIFI网络，请注意流量", Toast.LENGTH_LONG).show();
                }
                // The item comes from the adapter, so the position refers to filterList under the
                // current filter and not to baseList.
                TreeVideoModel treeVideoModel = (TreeVideoModel) gridView.getItemAtPosition(position);
                //  开启播放器
                Bundle bundle = new Bundle();
                bundle.putString("vid", treeVideoModel.getVid());
                if ("2".equals(state)||"3".equals(state)){
                    // Opens the player in landscape, URL mode and set to start at once, passing
                    // the video's URL as the source and its title.
                    TreeIjkVideoActivity.intentTo(VideoListActivity.this, TreeIjkVideoActivity.PlayMode.landScape, TreeIjkVideoActivity.PlayType.url, treeVideoModel.getVid(), true, treeVideoModel.getTitle());
                }else {
                    TreeIjkVideoActivity.intentTo(VideoListActivity.this, TreeIjkVideoActivity.PlayMode.landScape, TreeIjkVideoActivity.PlayType.url, treeVideoModel.getVid(), true, treeVideoModel.getTitle());
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds filterList in place from baseList, keeping the entries whose course equals the
     * given state (or every entry when state is null), and then refreshes the grid. If no entry
     * matches, the grid ends up empty.
     */
    private void getVideoList(String state) {
        if (filterList.size() > 0)
            filterList.clear();
        for (int i = 0; i < baseList.size(); i++) {
            // A video is kept when state is null or equals its course; for example, with state "1"
            // a video with course "1" is kept and one with course "4" is dropped.
            if (state == null || state.equals(baseList.get(i).getSubjectClasses())) {
                filterList.add(baseList.get(i));
            }
        }
        videoAdapter.notifyDataSetChanged();
    }
}
