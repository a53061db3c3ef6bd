/*
 * Plays a live channel from intent extras and ties the player to the activity's lifecycle.
 * onCreate fills the title and optional viewer line, wires the back button and starts playback.
 * Later callbacks pause on leaving, start again on return and release the player on destroy.
 */
package com.zalvino.lib.polyvsdk.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.zalvino.student.R;

/**
 * Watches a live channel. Extras: "title" (shown at the top), "uid" (the Polyv account),
 * "cid" (the channel) and, optionally, "name" (the viewer, shown under the video).
 */
public class PolyvLivePlayerActivity extends AppCompatActivity {

    private PolyvVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.polyv_live_player_activity);

        // Read as CharSequence so styled text keeps its spans.
        CharSequence title = getIntent().getCharSequenceExtra("title");
        String uid = getIntent().getStringExtra("uid");
        String cid = getIntent().getStringExtra("cid");
        String name = getIntent().getStringExtra("name");

        ((TextView) findViewById(R.id.polyv_live_player_title)).setText(title);
        TextView viewerView = (TextView) findViewById(R.id.polyv_live_player_viewer);
        // A missing or empty name hides the viewer line instead of showing only the label.
        if (TextUtils.isEmpty(name)) {
            viewerView.setVisibility(View.GONE);
        } else {
            viewerView.setText("观看者：" + name);
        }
        findViewById(R.id.polyv_live_player_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button behaves like the system back key.
                onBackPressed();
            }
        });

        videoView = (PolyvVideoView) findViewById(R.id.polyv_live_player_video);
        // a live stream is addressed by account and channel
        videoView.setVideoPath(uid + "/" + cid);
        // Playback starts as soon as the screen is built; onResume, which follows onCreate, calls
        // start again.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whenever the activity leaves the foreground; onResume starts it again.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, so the player is freed while the activity still exists.
        videoView.destroy();
        super.onDestroy();
    }
}
