/*
 * Shows one road-exam item for editing its start and end voice prompts, persisting them through
 * RoadExamTrainDataPrefs. The item arrives as a serializable Intent extra built by actionView, and
 * each handler reads it again from the Intent. initViews wires the buttons and fills the editors
 * with the stored text. Reset puts the item's default text back into the editors, audition plays
 * whatever is typed, and the header's save button writes both texts and closes the screen.
 */
package com.zalvino.student.ext.train.voice.road;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dialog.lib.WarnDialog;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.ext.train.voice.AudioPlayUtils;
import com.zalvino.student.ext.train.voice.R;
import com.zalvino.student.ext.train.voice.TrainItem;
import com.zalvino.student.ext.train.voice.prefs.RoadExamTrainDataPrefs;

public class RoadExamContentEditActivity extends AppCompatActivity {

    /**
     * Key under which actionView stores the TrainItem and under which initViews, btnReset and
     * btnAudition read it back.
     */
    private static final String EXTRA_ROAD_EXAM_ITEM="extra_road_exam_item";
    String coachMobile; //教练手机

    TextView road_exam_name;

    ImageView road_exam_img;

    EditText road_exam_start_audio_content;

    EditText road_exam_end_audio_content;


    /**
     * Builds the only Intent shape this screen reads; the TrainItem must be Serializable to travel
     * as an extra.
     */
    public static Intent actionView(Context context, TrainItem road_exam_item) {
        return new Intent(context, RoadExamContentEditActivity.class)
                .putExtra(EXTRA_ROAD_EXAM_ITEM, road_exam_item);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_voice__activity_road_exam_content_edit);
        coachMobile=getString(R.string.train_voice__local_data_unique_key);
        initViews();
    }

    private void initViews(){

        // Comes back from the Intent extras rather than by reference, so edits here never touch
        // the caller's item.
        final TrainItem trainItem  = (TrainItem) getIntent().getSerializableExtra(EXTRA_ROAD_EXAM_ITEM);

        road_exam_name=(TextView) findViewById(R.id.road_exam_name);
        road_exam_img=(ImageView) findViewById(R.id.road_exam_img);
        road_exam_start_audio_content=(EditText) findViewById(R.id.road_exam_start_audio_content);
        road_exam_end_audio_content=(EditText) findViewById(R.id.road_exam_end_audio_content);

        findViewById(R.id.road_exam_btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReset(v);
            }
        });

        findViewById(R.id.road_exam_btn_audition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAudition(v);
            }
        });

        BannerView bannerView=(BannerView) findViewById(R.id.header_bar);
        bannerView.setRightBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startAudio=road_exam_start_audio_content.getText().toString();
                // Start and end prompts are saved under trainItem.desc, so items sharing a desc
                // share saved text.
                RoadExamTrainDataPrefs.getInstance(RoadExamContentEditActivity.this).saveRoadExamTrainStartAudio(trainItem.desc,startAudio);

                String endAudio=road_exam_end_audio_content.getText().toString();
                RoadExamTrainDataPrefs.getInstance(RoadExamContentEditActivity.this).saveRoadExamTrainEndAudio(trainItem.desc,endAudio);

                Toast.makeText(RoadExamContentEditActivity.this,"保存成功",Toast.LENGTH_LONG).show();
                // Closing right after saving returns to the caller with the new text already
                // persisted.
                finish();
            }
        });

        road_exam_name.setText(trainItem.desc);
        road_exam_img.setBackgroundResource(trainItem.iconRes);

        // The stored prompts are looked up with the whole item, while saving uses only its desc;
        // what the getter returns when nothing was saved is decided inside RoadExamTrainDataPrefs.
        String startAudioContent=RoadExamTrainDataPrefs.getInstance(this).getRoadExamTrainStartAudio(trainItem);
        String endAudioContent=RoadExamTrainDataPrefs.getInstance(this).getRoadExamTrainEndAudio(trainItem);

        road_exam_start_audio_content.setText(startAudioContent);
        road_exam_end_audio_content.setText(endAudioContent);
    }

    /**
     * 重置
     * @param v
     */
    public void btnReset(View v){
        // The confirm action only refills the editors from the item's defaults; nothing is
        // persisted until save is pressed, so leaving without saving keeps the old stored text.
        WarnDialog.submitWarn(this, "确定恢复默认设置？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TrainItem trainItem=(TrainItem) getIntent().getSerializableExtra(EXTRA_ROAD_EXAM_ITEM);
                road_exam_start_audio_content.setText(trainItem.audioContentStart);
                road_exam_end_audio_content.setText(trainItem.audioContentEnd);
            }
        }).show();
    }

    /**
     * 试听
     * @param v
     */
    public void btnAudition(View v){
        // Audition uses the current editor text, so unsaved edits can be heard before saving.
        TrainItem trainItem=(TrainItem) getIntent().getSerializableExtra(EXTRA_ROAD_EXAM_ITEM);
        String startAudio=road_exam_start_audio_content.getText().toString();
        String endAudio=road_exam_end_audio_content.getText().toString();

        AudioPlayUtils.instance().play(this,trainItem.desc,startAudio,endAudio);
    }
}
