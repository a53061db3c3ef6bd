/*
 * Lists notification messages stored in CommondDBImpl and lets the user open, mark and delete
 * them. onCreate gets the database singleton, and the findView and setListener overrides bind the
 * list, the title bar and the delete button. onResume reloads the rows into a new NoticeAdapter
 * each time the screen shows. Tapping a row calls setMsgStaus and opens ActivityUmengMsg with its
 * title, content and time. The bar text toggles edit mode, which makes the rows editable and shows
 * the delete button.
 */
package com.xw.dsp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xw.dsp.BaseActivity;
import com.xw.dsp.adapter.NoticeAdapter;
import com.xw.dsp.db.CommondDBImpl;
import com.xw.dsp.module.NoticeModel;
import com.zalvino.student.R;

import java.util.ArrayList;

/**
 * 通知列表页面控制
 */
public class ActivityNoticeList extends BaseActivity implements
        View.OnClickListener, NoticeAdapter.onSelectNoticeItemListener {

    private TextView mBar_txt;
    private ImageButton  search, mBack;
    private TextView mBarname;
    private TextView noDataEmptyView = null;    // 缺省页面
    private ImageView deleteButt = null;        // 删除按钮
    private ListView list = null, lv = null;    //列表显示
    /**
     * This is the same list instance the adapter receives, and the item click handler indexes into
     * it by position. It is cleared and refilled in place rather than replaced.
     */
    private ArrayList<NoticeModel> data = new ArrayList<NoticeModel>();
    private NoticeAdapter noticeAdapter = null; //数据适配器
    @SuppressWarnings("unused")
    private ArrayList<String> selectedData = new ArrayList<String>();
    /**
     * Flipped only by taps on bar_txt, whose label switches between 编辑 and 取消 to match.
     */
    private boolean isEditState;//是否在编辑状态
    private CommondDBImpl comDbImpl = null;//数据库链接
    private boolean hasData = true;         // 是否有通知消息
    private boolean isDataLoading = false;  // 是否正有通知消息拉下
    private boolean isFoot = false;         // 是否还有数据下拉
    private boolean isRefreshing = false;       // 是否正在刷新通知消息列表
    private int page = 1;                       // 通知消息截取位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notice);
        super.onCreate(savedInstanceState);

        // The shared database singleton receives the application context, which outlives this
        // activity.
        this.comDbImpl = CommondDBImpl.getSingleton(getApplicationContext());
    }


    /**
     * 获取通知列表
     */
    public void getNoticeList() {
        // Every call runs a full reload from the database and installs a fresh adapter with
        // editing off.
        data.clear();
        data.addAll(comDbImpl.getUmengMsgs());
        noticeAdapter = new NoticeAdapter(this, data, false);
        lv.setAdapter(noticeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getNoticeList();
    }

    /**
     * When isFoot is true, the existing adapter is reused with the current data and the flag is
     * reset. Otherwise a new adapter is set on the list. Either way, this activity is registered
     * as its listener.
     */
    public void toNoticeListAdapter() {
        if (isFoot) {
            noticeAdapter.setData(data);
            noticeAdapter.setEditable(false);
            noticeAdapter.notifyDataSetChanged();
            isFoot = false;
        } else {
            noticeAdapter = new NoticeAdapter(this, data, false);
            list.setAdapter(noticeAdapter);
        }
        noticeAdapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 删除通知消息
            case R.id.notice_delete_butt:
                if (noticeAdapter != null) {
                    // Selected ids are kept as strings and parsed with Integer.valueOf, so each
                    // must be a decimal integer or a NumberFormatException is thrown.
                    for (String id : noticeAdapter.getSelectMsg()) {
                        Log.d("NoticeList", "selectId:" + id);
                        comDbImpl.deleteMsgById(Integer.valueOf(id));
                    }
                    // After deleting, the selection is cleared and both data and the adapter's own
                    // list are refilled from the database, so no deleted row stays visible.
                    noticeAdapter.getSelectMsg().clear();
                    data.clear();
                    data.addAll(comDbImpl.getUmengMsgs());
                    noticeAdapter.adapternotices = comDbImpl.getUmengMsgs();
                    noticeAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.back:
                finish();
                break;
            case R.id.bar_txt:
                // Entering edit mode shows the delete button only if an adapter exists. Leaving
                // edit mode uses the adapter directly.
                if (!isEditState) {
                    isEditState = true;
                    mBar_txt.setText("取消");
                    if (noticeAdapter != null) {
                        noticeAdapter.setEditable(true);
                        noticeAdapter.notifyDataSetChanged();
                        deleteButt.setVisibility(View.VISIBLE);
                    }
                } else {
                    isEditState = false;
                    mBar_txt.setText("编辑");
                    noticeAdapter.setEditable(false);
                    noticeAdapter.notifyDataSetChanged();
                    deleteButt.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        mBack = (ImageButton) findViewById(R.id.back);
        mBarname = (TextView) findViewById(R.id.barname);
        mBar_txt = (TextView) findViewById(R.id.bar_txt);
        search = (ImageButton) findViewById(R.id.search);
        deleteButt = (ImageView) findViewById(R.id.notice_delete_butt);
        noDataEmptyView = (TextView) findViewById(R.id.no_data_ly);
        list = (ListView) findViewById(R.id.list);
        // lv and list point to the same ListView.
        lv = list;
    }

    @Override
    protected void setListener() {
        mBarname.setText("我的消息");
        mBar_txt.setVisibility(View.VISIBLE);
        search.setVisibility(View.GONE);

        mBar_txt.setText("编辑");

        mBar_txt.setOnClickListener(this);
        deleteButt.setOnClickListener(this);
        mBack.setOnClickListener(this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Intent intent = new Intent(ActivityNoticeList.this, ActivityUmengMsg.class);
                intent.putExtra("title", data.get(position).getTitle());
                intent.putExtra("content", data.get(position).getContent());
                intent.putExtra("timeDetails", data.get(position).getTimeDetails());
                // The message is marked through setMsgStaus before the detail screen starts, so
                // the change is stored when this list reloads in onResume.
                comDbImpl.setMsgStaus(data.get(position).getMid());
                startActivity(intent);
            }
        });
    }
}
