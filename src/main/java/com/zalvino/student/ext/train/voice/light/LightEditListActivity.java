/*
 * Edits the LightItem list attached to one TrainItem. The item arrives as a Serializable extra,
 * and its prefsKey() selects the data in LightTrainDataPrefs. The list starts from the stored
 * data, and Save writes the adapter's current list under that key and finishes. Reset, add and
 * play only change or read the adapter, so their changes are kept only when Save is pressed.
 */
package com.zalvino.student.ext.train.voice.light;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.xw.dialog.lib.WarnDialog;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.ext.train.voice.AudioPlayUtils;
import com.zalvino.student.ext.train.voice.R;
import com.zalvino.student.ext.train.voice.TrainItem;
import com.zalvino.student.ext.train.voice.prefs.LightTrainDataPrefs;

import java.util.List;

/**
 * 修改条目
 *
 */
public class LightEditListActivity extends AppCompatActivity{

    ListView lv_data;
    private static final String EXTRA_LIGHT_ITEM = "extra_light_item";
    private LightEditListAdapter lightEditAdapter;

    public static Intent actionView(Context context, TrainItem lightName) {
        return new Intent(context, LightEditListActivity.class).putExtra(EXTRA_LIGHT_ITEM, lightName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_voice__activity_light_edit_list);

        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnReset(v);
            }
        });
        findViewById(R.id.btn_audition_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAuditionAll(v);
            }
        });
        findViewById(R.id.btn_add_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAddAudio(v);
            }
        });


        // initViews creates lightEditAdapter, which all three button handlers use.
        initViews();
    }

    /**
     * After confirmation, replaces the shown list with the defaults for this item's key; nothing
     * is stored until Save is pressed.
     */
    public void btnReset(View view){
        WarnDialog.submitWarn(this, "确定恢复默认设置？",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TrainItem trainItem = (TrainItem) getIntent().getSerializableExtra(EXTRA_LIGHT_ITEM);
                List<LightItem> defaultLightItem = LightTrainDataPrefs.getInstance(LightEditListActivity.this).getDefaultLightItem(trainItem.prefsKey());
                lightEditAdapter.setLightItemList(defaultLightItem);
            }
        }).show();
    }

    public void btnAuditionAll(View view){
        // Plays the adapter's current entries, including unsaved edits.
        AudioPlayUtils.instance().play(this, lightEditAdapter.getLightItemList());
    }

    /**
     * Appends an entry with intervalSec 2 and placeholder content. After the add, getCount()-1 is
     * the new last row, so the list scrolls to it.
     */
    public void btnAddAudio(View view){
        LightItem lightItem = new LightItem();
        lightItem.intervalSec=2;
        lightItem.content="默认内容";
        lightEditAdapter.add(lightItem);
        //动画滑动至最后一条
        lv_data.smoothScrollToPosition(lv_data.getCount()-1);
    }

    private void initViews() {
        lv_data = (ListView) findViewById(R.id.lv_data);

        final TrainItem trainItem = (TrainItem) getIntent().getSerializableExtra(EXTRA_LIGHT_ITEM);

        BannerView bannerView = (BannerView) findViewById(R.id.header_bar);
        bannerView.setRightBtn("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves under the same prefsKey used for loading, so reopening this screen for the
                // item shows the saved list.
                LightTrainDataPrefs.getInstance(LightEditListActivity.this).saveLightTrainData(trainItem.prefsKey(), lightEditAdapter.getLightItemList());
                Toast.makeText(LightEditListActivity.this, "保存完成", Toast.LENGTH_LONG).show();
                finish();
            }
        });


        List<LightItem> listTrainData = LightTrainDataPrefs.getInstance(this).getListTrainData(trainItem.prefsKey());
        lightEditAdapter = new LightEditListAdapter(this, listTrainData);
        lv_data.setAdapter(lightEditAdapter);

    }
}
