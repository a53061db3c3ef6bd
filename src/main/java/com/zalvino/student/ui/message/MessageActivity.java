/*
 * Menu screen with a back row and four message categories. Tapping a category opens
 * MessageListActivity with that category's MessageType value in the intent. The back row behaves
 * like the system back key.
 */
package com.zalvino.student.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalvino.student.R;
import com.zalvino.student.entity.Message;
import com.zalvino.student.ui.BaseActivity;

public class MessageActivity extends BaseActivity implements View.OnClickListener{

    public static Intent actionView(Context context) {
        return new Intent(context, MessageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.student__activity_message);
        super.onCreate(savedInstanceState);

        // The activity itself is the single click listener for all five rows. onClick tells them
        // apart by view id, so every id registered here needs a matching case.
        findViewById(R.id.lay_back).setOnClickListener(this);
        findViewById(R.id.lay_jkzs).setOnClickListener(this);
        findViewById(R.id.lay_kstz).setOnClickListener(this);
        findViewById(R.id.lay_pxtz).setOnClickListener(this);
        findViewById(R.id.lay_xttz).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click from any id not listed below falls through the switch and does nothing.
        switch (v.getId()){
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.lay_jkzs:
                // Each category passes its int value, which MessageListActivity reads back under
                // its own extra key.
                startActivity(MessageListActivity.actionView(this, Message.MessageType.JKZS.value()));
                break;
            case R.id.lay_kstz:
                startActivity(MessageListActivity.actionView(this, Message.MessageType.KSTZ.value()));
                break;
            case R.id.lay_pxtz:
                startActivity(MessageListActivity.actionView(this, Message.MessageType.PXTZ.value()));
                break;
            case R.id.lay_xttz:
                startActivity(MessageListActivity.actionView(this, Message.MessageType.XTTZ.value()));
                break;
        }
    }
}
