/*
 * Lists live-stream channel ids fetched from the app API in a pull-to-refresh RecyclerView, where
 * each row then fetches its channel's info and stream status to decide whether it can be played.
 * Tapping a live row stores the selected id and title and starts the Polyv permission request. The
 * permission callback and onRequestPermissionsResult both lead to requestPermissionWriteSettings,
 * which either calls gotoPlay directly or sends the user to the system write-settings screen and
 * continues in onActivityResult. gotoPlay asks the Polyv SDK for the live type and opens
 * PolyvLivePlayerActivity for non-PPT streams. The list reloads on every onResume and every pull
 * to refresh.
 */
package com.zalvino.student.ui.video;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.live.chat.ppt.api.PolyvLiveMessage;
import com.easefun.polyvsdk.live.chat.ppt.api.entity.PolyvLiveMessageEntity;
import com.easefun.polyvsdk.live.chat.ppt.api.listener.PolyvLiveMessageListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.lib.polyvsdk.activity.PolyvLivePlayerActivity;
import com.zalvino.lib.polyvsdk.permission.PolyvPermission;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseLiveChannelInfo;
import com.zalvino.student.api.data.ResponseLiveChannelList;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class PolyvLiveChannelListActivity extends AppCompatActivity {

    /**
     * Identifies the write-settings screen launch, so that onActivityResult reacts only to that
     * result.
     */
    private static final int REQUESTCODE_SETTING = 1;

    private RecyclerView rv_channels;
    private ChannelListAdapter mAdapter;

    private TwinklingRefreshLayout lay_refresh;

    private ProgressDialog progress;

    /**
     * Written when a live row is tapped and read later by gotoPlay, after a permission flow that
     * may leave this activity for Settings and come back.
     */
    private String selectedChannelId = "0";
    private CharSequence selectedChannelName = "";

    /**
     * Created in onCreate before any row can be tapped; onRequestPermissionsResult dereferences it
     * without a null check.
     */
    private PolyvPermission polyvPermission = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_polyv_live_channel_list);
        initViews();
        this.polyvPermission = new PolyvPermission();
        this.polyvPermission.setResponseCallback(new PolyvPermission.ResponseCallback() {
            @Override
            public void callback() {
                requestPermissionWriteSettings();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs when the user returns from the Settings screen or the player, so the list and
        // every row's status are fetched again.
        getChannels(true);
    }

    private void initViews() {

        progress = new ProgressDialog(this);
        progress.setMessage("正在登录中，请稍等...");
        // Outside touches cannot close the dialog, but closing it by any other means makes
        // gotoPlay ignore the SDK result, because both callbacks first check isShowing.
        progress.setCanceledOnTouchOutside(false);

        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        lay_refresh.setHeaderView(new SinaRefreshView(this));
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getChannels(true);
            }
        });
        // Load-more is disabled, and every shown call to getChannels passes true, so only the
        // refresh animation is ever stopped.
        lay_refresh.setEnableLoadmore(false);

        rv_channels = (RecyclerView) findViewById(R.id.rv_messages);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_channels.setLayoutManager(mLayoutManager);
        mAdapter = new ChannelListAdapter();
        rv_channels.setAdapter(mAdapter);
    }

    private void gotoPlay() {

        progress.show();

        PolyvLiveMessage polyvLiveMessage = new PolyvLiveMessage();
        polyvLiveMessage.getLiveType(selectedChannelId, new PolyvLiveMessageListener() {
            @Override
            public void success(boolean isPPTLive, PolyvLiveMessageEntity entity) {
                // If the dialog was already dismissed, the response is dropped and neither a toast
                // nor a player launch happens.
                if (progress.isShowing()) {
                    progress.dismiss();
                    if (isPPTLive) {
                        AppToast.makeText(PolyvLiveChannelListActivity.this, "暂不支持PPT直播");
                    } else {
                        Intent intent = new Intent(PolyvLiveChannelListActivity.this, PolyvLivePlayerActivity.class);
                        intent.putExtra("title", selectedChannelName);
                        intent.putExtra("uid", "YOUR_POLYV_USER_ID");
                        intent.putExtra("cid",
                                selectedChannelId);

                        // The viewer name extra is added only when a stored student exists;
                        // otherwise the player gets no name.
                        Student student = StudentInfoPrefs.getInstance(PolyvLiveChannelListActivity.this).getStudent();
                        if (student != null) {
                            intent.putExtra("name", student.name);
                        }

                        startActivity(intent);
                    }
                }
            }

            @Override
            public void fail(final String failTips, final int code) {
                if (progress.isShowing()) {
                    progress.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppToast.makeText(PolyvLiveChannelListActivity.this, "获取直播信息失败\n" + failTips + "-" + code);
                        }
                    });
                }
            }
        });
    }

    /**
     * There are three outcomes: play at once when canMakeSmores() is false, play at once when
     * write-settings access is already granted, or open the per-app settings screen and wait for
     * onActivityResult.
     */
    @SuppressLint("InlinedApi")
    private void requestPermissionWriteSettings() {
        // 检测权限：6.0 以上先判断该权限是否已授予，已授予则不跳转到设置界面，直接播放
        if (!PolyvPermission.canMakeSmores()) {
            gotoPlay();
        } else if (Settings.System.canWrite(this)) {
            gotoPlay();
        } else {
            // 跳转到设置界面
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUESTCODE_SETTING);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is ignored for other request codes and when canMakeSmores() is false, so
        // playback resumes only if the user actually granted the permission.
        if (requestCode == REQUESTCODE_SETTING && PolyvPermission.canMakeSmores()) {
            if (Settings.System.canWrite(this)) {
                gotoPlay();
            } else {
                AppToast.makeText(this, "部分权限被禁用，直播功能无法正常使用");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // If the requested permissions are granted, the flow continues to the write-settings
        // check; otherwise Polyv shows its own notice and playback does not start.
        if (polyvPermission.operationHasPermission(requestCode)) {
            requestPermissionWriteSettings();
        } else {
            polyvPermission.makePostRequestSnack();
        }
    }

    /**
     * Both the error path and the success path stop the refresh animation, whatever the response
     * status, so the pull header never stays stuck.
     */
    private void getChannels(final boolean isRefresh) {
        AppModel.model().getLiveChannelList(new ProgressSubscriber<ResponseLiveChannelList>(PolyvLiveChannelListActivity.this) {
            @Override
            protected void onError(ApiException ex) {
                AppToast.makeText(PolyvLiveChannelListActivity.this, ex.message);
                loadDataFinished(isRefresh);
            }

            @Override
            public void onNext(ResponseLiveChannelList responseLiveChannelList) {
                loadDataFinished(isRefresh);

                // Only a non-empty status equal to "success" replaces the rows, clearing first so
                // ids are not duplicated; any other status leaves the old rows and shows msg when
                // it has one.
                if (!TextUtils.isEmpty(responseLiveChannelList.status) && responseLiveChannelList.status.equals("success")) {
                    mAdapter.clear();
                    mAdapter.addAll(responseLiveChannelList.result);
                } else {
                    if (!TextUtils.isEmpty(responseLiveChannelList.msg)) {
                        AppToast.makeText(PolyvLiveChannelListActivity.this, responseLiveChannelList.msg);
                    }
                }
            }
        });
    }

    private void loadDataFinished(boolean isRefresh) {
        if (isRefresh) {
            lay_refresh.finishRefreshing();
        } else
            lay_refresh.finishLoadmore();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, PolyvLiveChannelListActivity.class);
    }

    public static void intentTo(Context context) {
        context.startActivity(newIntent(context));
    }

    /**
     * Stores the channel the holder is currently bound to, so late network results for a previous
     * channel can be detected, and whether that channel was last reported live.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_description;
        private TextView tv_live_status;
        private ImageView iv_cover;

        private boolean mIsLive = false;
        private String mChannel;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            this.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            this.tv_description = (TextView) itemView.findViewById(R.id.tv_description);
            this.tv_live_status = (TextView) itemView.findViewById(R.id.tv_live_status);
            this.iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        }

        /**
         * Every bind starts two network requests, so rows scrolled back into view fetch again;
         * results for a channel this holder is no longer bound to are dropped.
         */
        public void bind(final String channel) {
            this.mChannel = channel;
            // Reset on every bind so a recycled holder is not treated as live until its own status
            // response arrives.
            this.mIsLive = false;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ChannelViewHolder.this.mIsLive) {

                        selectedChannelId = channel;
                        // The title comes from the row's text view, which holds the API channel
                        // name once the info response has filled it in.
                        selectedChannelName = ChannelViewHolder.this.tv_title.getText();
                        polyvPermission.applyPermission(PolyvLiveChannelListActivity.this, PolyvPermission.OperationType.play);
                    } else {
                        AppToast.makeText(PolyvLiveChannelListActivity.this, "当前频道暂未开播");
                        // Tapping a row that is not live reloads the whole list, which rebinds the
                        // rows and queries their status again.
                        getChannels(true);
                    }
                }
            });

            getLiveChannelInfo(channel);
        }

        private void getLiveChannelInfo(final String channelId) {
            AppModel.model().getLiveChannelInfo(channelId, new ProgressSubscriber<ResponseLiveChannelInfo>(PolyvLiveChannelListActivity.this) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(PolyvLiveChannelListActivity.this, ex.message);
                }

                @Override
                public void onNext(ResponseLiveChannelInfo responseLiveChannelInfo) {
                    // A holder rebound to another channel while this request was in flight drops
                    // the result, so a row never shows another channel's name or description.
                    if (!TextUtils.equals(channelId, mChannel)) {
                        return;
                    }
                    ResponseLiveChannelInfo.LiveChannelInfo liveChannelInfo = responseLiveChannelInfo.data;
                    if (liveChannelInfo == null) {
                        AppToast.makeText(PolyvLiveChannelListActivity.this, "获取频道" + channelId + "信息失败");
                    } else {
                        if (!TextUtils.isEmpty(liveChannelInfo.name)) {
                            tv_title.setText(liveChannelInfo.name);
                        }
                        if (!TextUtils.isEmpty(liveChannelInfo.description)) {
                            tv_description.setText(liveChannelInfo.description);
                        }
                        // The status query uses the stream name from the info response, not the
                        // channel id, so it is made only after info has arrived with data.
                        getLiveStatus(liveChannelInfo.stream);
                    }
                }
            });
        }

        private void getLiveStatus(String stream) {
            // Captured when the request starts and compared with mChannel when the response
            // arrives, to drop a status meant for an earlier binding.
            final String boundChannel = mChannel;
            AppModel.model().getLiveStatus(stream, new ProgressSubscriber<ResponseBody>(PolyvLiveChannelListActivity.this) {
                @Override
                protected void onError(ApiException ex) {
                    AppToast.makeText(PolyvLiveChannelListActivity.this, ex.message);
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    if (!TextUtils.equals(boundChannel, mChannel)) {
                        return;
                    }
                    // If reading the body fails, the empty default falls through to the default
                    // branch and the row is shown as not live.
                    String resultString = "";
                    try {
                        resultString = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Newlines are removed so that a body of "live\n" becomes "live" and matches
                    // the first case.
                    resultString = resultString.replace("\n", "");
                    // Only the exact text "live" makes the row playable; "end" and any other text
                    // get the same not-live look and set mIsLive to false.
                    switch (resultString) {
                        case "live":
                            tv_live_status.setText("直播中");
                            tv_live_status.setBackgroundResource(R.drawable.student__shape_rounded_lt_rb_green);
                            iv_cover.setImageResource(R.mipmap.student__ic_live_start);
                            mIsLive = true;
                            break;
                        case "end":
                            tv_live_status.setText("未开播");
                            tv_live_status.setBackgroundResource(R.drawable.student__shape_rounded_lt_rb_gray);
                            iv_cover.setImageResource(R.mipmap.student__ic_live_stop);
                            mIsLive = false;
                            break;
                        default:
                            tv_live_status.setText("未开播");
                            tv_live_status.setBackgroundResource(R.drawable.student__shape_rounded_lt_rb_gray);
                            iv_cover.setImageResource(R.mipmap.student__ic_live_stop);
                            mIsLive = false;
                            break;
                    }
                }
            });
        }
    }

    class ChannelListAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        /**
         * Holds channel ids in API order; each one is passed to bind, which fetches that channel's
         * details.
         */
        private List<String> mDataList = new ArrayList<>();

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.student__list_item_live_channel, parent, false);
            return new ChannelViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            holder.bind(mDataList.get(position));
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Appends to the existing rows; getChannels calls clear first, so a refresh replaces the
         * rows instead of adding to them.
         */
        public void addAll(List<String> dataList) {
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        public void clear() {
            mDataList.clear();
            notifyDataSetChanged();
        }
    }
}
