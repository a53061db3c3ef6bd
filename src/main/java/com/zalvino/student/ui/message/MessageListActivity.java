/*
 * Lists the messages of one category in a vertical RecyclerView inside a pull-to-refresh layout.
 * The category is the int MessageType value passed in the launch intent. Pulling down calls
 * refresh, and loading more at the bottom is turned off. The type is read in onCreate before
 * initViews because initViews switches on it.
 */
package com.zalvino.student.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zalvino.student.R;
import com.zalvino.student.entity.Message;
import com.zalvino.student.ui.BaseActivity;

public class MessageListActivity extends BaseActivity {

    /**
     * Extra key shared by actionView and onCreate. Both must use this constant for the type to
     * arrive.
     */
    private static final String INTENT_EXTRA_MESSAGE_TYPE = "message_type";

    public static Intent actionView(Context context, int messageType) {
        return new Intent(context, MessageListActivity.class).putExtra(INTENT_EXTRA_MESSAGE_TYPE, messageType);
    }

    private TwinklingRefreshLayout lay_refresh;
    private RecyclerView rv_messages;
    private MessageListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_message_list);
        // Falls back to XTTZ when the extra is absent, which matches the field's initial value.
        mMessageType = getIntent().getIntExtra(INTENT_EXTRA_MESSAGE_TYPE, Message.MessageType.XTTZ.value());
        initViews();
    }

    private int mMessageType = Message.MessageType.XTTZ.value();

    private void initViews() {
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lay_refresh = (TwinklingRefreshLayout) findViewById(R.id.lay_refresh);
        // The header view is set before the refresh listener so the pull-down shows this header.
        lay_refresh.setHeaderView(new SinaRefreshView(this));

        // RefreshListenerAdapter lets only onRefresh be overridden, so a pull-down routes straight
        // to refresh().
        lay_refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                refresh();
            }
        });
        // With load-more off, only the pull-down gesture triggers the listener.
        lay_refresh.setEnableLoadmore(false);

        rv_messages = (RecyclerView) findViewById(R.id.rv_messages);
        // Vertical and not reversed, so messages run top to bottom in adapter order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_messages.setLayoutManager(mLayoutManager);
        mAdapter = new MessageListAdapter();
        rv_messages.setAdapter(mAdapter);

        switch (Message.MessageType.valueOf(mMessageType)) {
            default:
                break;
        }
    }
    private void refresh() {
    }
}
