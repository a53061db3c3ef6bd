/*
 * Shows a message screen whose banner carries a delete icon on the right. Tapping the icon opens a
 * confirmation dialog, and the click callback shows a toast.
 */
package com.zalvino.student.ui.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xw.common.AppToast;
import com.xw.dialog.lib.WarnDialog;
import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;

public class MessageDetailActivity extends BaseActivity {

    private BannerView bv_banner;

    public static Intent actionView(Context context) {
        return new Intent(context, MessageDetailActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_message_detail);

        // Views are looked up only after setContentView, because findViewById searches the
        // inflated layout.
        initViews();
    }

    private void initViews() {
        bv_banner = (BannerView) findViewById(R.id.bv_banner);
        // The icon drawable and its click listener are set together on the banner, so the icon
        // only gets a click action once this runs.
        bv_banner.setRightIcon(getResources().getDrawable(R.mipmap.student__ic_delete_white), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built and shown on every tap of the icon, and its callback
                // refers to this activity through MessageDetailActivity.this.
                WarnDialog.normal(MessageDetailActivity.this, "提示", "确定删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppToast.makeText(MessageDetailActivity.this, "删除消息功能未完成");

                    }
                }).show();
            }
        });
    }
}
