/*
 * Drives a logged-in student from the Mine tab's message row into the category screen and picks
 * one category. It then checks that the list screen receives that category's numeric type as the
 * "message_type" extra and shows no rows.
 */
package com.zalvino.student.ui.message;

import android.support.v7.widget.RecyclerView;

import com.zalvino.student.R;
import com.zalvino.student.entity.Message;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.StudentJobTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Messages by category, from the Mine tab.
 */
public class MessageJobTest extends StudentJobTestBase {

    @Test
    public void readMessagesByCategory() {
        logIn();
        MainActivity main = openMineTab();
        main.findViewById(R.id.mine_my_msg).performClick();
        MessageActivity categories = follow(MessageActivity.class);
        categories.findViewById(R.id.lay_kstz).performClick();
        MessageListActivity list = follow(MessageListActivity.class);
        // getIntExtra falls back to 0 when the extra is missing, so this also fails if the
        // category click sends no type at all.
        assertEquals(Message.MessageType.KSTZ.value(), list.getIntent().getIntExtra("message_type", 0));
        // the program has no message source yet: the exam notices list is empty
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_messages)).getAdapter().getItemCount());
    }
}
