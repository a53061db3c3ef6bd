/*
 * Shows the study videos for subject two or subject three in a grid. The server's full video list
 * is filtered by its course field. The subject comes from the intent extra set by the two static
 * factory methods. requestVideoList refills the shared dataLists in place and notifies the
 * adapter. A tap checks the network and then plays the item's URL in TreeIjkVideoActivity in
 * landscape.
 */
package com.xw.dsp.ui.theory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dsp.AppModel;
import com.xw.dsp.BaseActivity;
import com.xw.dsp.adapter.VideoGridViewAdapter;
import com.xw.dsp.module.LocationVideoModel;
import com.xw.dsp.treelistview.info.TreeVideoModel;
import com.xw.dsp.treevideo.utils.VideoUtils;
import com.xw.dsp.ui.TreeIjkVideoActivity;
import com.xw.dsp.utils.AppUtils;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

public class StudyVideoListActivity extends BaseActivity {

    /**
     * The key for the subject extra, and the two values it may carry, used by the factory methods
     * and the filter in onNext.
     */
    private static final String EXTRA_SUBJECT_TYPE = "extra_subject_type";
    private static final String SUBJECT_TYPE_2 = "subject_type_2";
    private static final String SUBJECT_TYPE_3 = "subject_type_3";

    private GridView gridView;
    /**
     * The adapter holds this same list object. It is cleared and refilled in place rather than
     * replaced, so the adapter sees the new items once notified.
     */
    private List<TreeVideoModel> dataLists = new ArrayList<>();
    private VideoGridViewAdapter videoAdapter;
    private String subjectType = SUBJECT_TYPE_2;

    public static Intent actionSubject2VideoList(Context context){
        return new Intent(context, StudyVideoListActivity.class)
                .putExtra(EXTRA_SUBJECT_TYPE,SUBJECT_TYPE_2);
    }

    public static Intent actionSubject3VideoList(Context context){
        return new Intent(context, StudyVideoListActivity.class)
                .putExtra(EXTRA_SUBJECT_TYPE,SUBJECT_TYPE_3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.student__activity_study_video_list);
        super.onCreate(savedInstanceState);
        // This replaces the default with whatever extra the launching intent carries, so callers
        // should build the intent with one of the factory methods.
        subjectType = getIntent().getStringExtra(EXTRA_SUBJECT_TYPE);
        requestVideoList();
    }

    @Override
    protected void findView() {
        gridView = (GridView) findViewById(R.id.video_gridview);
        ((TextView) findViewById(R.id.barname)).setText("视频学习");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is built here, over the still-empty list, before requestVideoList fills it.
        videoAdapter = new VideoGridViewAdapter(this, dataLists);
        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void setListener() {

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // With no network the tap does nothing but show a toast.
            if (!VideoUtils.isNetworkAvailable(StudyVideoListActivity.this)) {
                Toast.makeText(StudyVideoListActivity.this,"当前网络不可用，请检测网络", Toast.LENGTH_SHORT).show();
                return;
            }

            // A non-WiFi connection only shows a warning, and playback still starts.
            if(!VideoUtils.isWifi(StudyVideoListActivity.this)){
                Toast.makeText(StudyVideoListActivity.this,"当前网络环境不是WIFI网络，请注意流量", Toast.LENGTH_LONG).show();
            }
            TreeVideoModel treeVideoModel = (TreeVideoModel) gridView.getItemAtPosition(position);
            Bundle bundle = new Bundle();
            bundle.putString("vid", treeVideoModel.getVid());

            // The vid passed here is the server video's URL, copied in onNext, together with its
            // title.
            TreeIjkVideoActivity.intentTo(StudyVideoListActivity.this, TreeIjkVideoActivity.PlayMode.landScape,
                    TreeIjkVideoActivity.PlayType.url, treeVideoModel.getVid(), true, treeVideoModel.getTitle());
        }

    };

    private void requestVideoList() {
        // ProgressSubscriber is given this activity and a loading message to show while the
        // request runs. On error only a toast appears, and the grid keeps its previous items.
        AppModel.model().requestStudyVideoList(new ProgressSubscriber<List<LocationVideoModel>>(this, "数据加载中…") {

            @Override
            protected void onError(ApiException ex) {
                AppUtils.showToast(StudyVideoListActivity.this, ex.message);
            }

            @Override
            public void onNext(List<LocationVideoModel> locationVideoModels) {
                // Clearing first means a repeated response replaces the grid contents instead of
                // appending duplicates.
                dataLists.clear();
                for (int i = 0; i < locationVideoModels.size(); i++) {
                    LocationVideoModel videoModel = locationVideoModels.get(i);
                    TreeVideoModel treeVideoModel = new TreeVideoModel();
                    treeVideoModel.setFirstImage(videoModel.getImg());
                    treeVideoModel.setTitle(videoModel.getTitle());
                    // The video URL is kept as the vid, and the tap handler hands it to the
                    // player.
                    treeVideoModel.setVid(videoModel.getUrl());
                    treeVideoModel.setSubjectClasses(videoModel.getCourse());
                    treeVideoModel.setLessonName(videoModel.getLessonname());

                    // Only videos whose course is "2" for subject two, or "3" for subject three,
                    // are kept. For example, a response with courses 2, 3, 2 gives two items for
                    // subject two. A subject type matching neither value keeps nothing.
                    if (subjectType.equals(SUBJECT_TYPE_2)){
                        if (videoModel.getCourse().equals("2")){
                            dataLists.add(treeVideoModel);
                        }
                    }else if (subjectType.equals(SUBJECT_TYPE_3)){
                        if (videoModel.getCourse().equals("3")){
                            dataLists.add(treeVideoModel);
                        }
                    }
                }
                // The notification runs once after the whole loop, so the grid redraws a single
                // time for all the new items.
                videoAdapter.notifyDataSetChanged();
            }
        });
    }
}
