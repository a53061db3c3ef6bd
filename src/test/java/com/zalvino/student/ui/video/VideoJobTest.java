/*
 * Walks a logged-in student from lesson entries on the main screen to the video players: on-demand
 * lessons, subject-3 exam strategy videos and live channels. Each step taps a view, picks up the
 * next activity with the base class's follow, and waits until the list adapter reaches its
 * expected count. row forces a layout so that view holders exist, and start taps the cover to get
 * the player view. The assertions check titles, the video path given to the player, that it is
 * playing, and the live channel's title and cid extra.
 */
package com.zalvino.student.ui.video;

import android.Manifest;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.zalvino.lib.polyvsdk.activity.PolyvLivePlayerActivity;
import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoJobTest extends MediaJobTestBase {

    /**
     * An unattached RecyclerView has no laid-out children, so findViewHolderForAdapterPosition
     * would return null. Measuring and laying it out in a 1080×1920 frame binds the visible rows
     * first; a position that does not fit in that frame still returns null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Taps the cover's start button; the player then holds the video */
    private static PolyvVideoView start(VideoDetailActivity4 detail) {
        ViewGroup preview = (ViewGroup) detail.findViewById(R.id.video_activity_preview);
        // The start button is taken as child 1 of the preview container, so reordering the
        // preview's children breaks this lookup.
        preview.getChildAt(1).performClick();
        return (PolyvVideoView) detail.findViewById(R.id.video_activity_video_view);
    }

    @Test
    public void watchOnDemandLessonVideos() {
        MainActivity main = logIn();
        tapLesson(main, "lesson-s2-video");
        VideoListActivity4 list = follow(VideoListActivity4.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_video);
        // Exactly two items are awaited, so position 1 is the last row.
        waitUntil("the video grid", () -> rv.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder second = row(rv, 1);
        assertEquals("2.侧方停车", ((TextView) second.itemView.findViewById(R.id.tv_title)).getText().toString());

        second.itemView.performClick();
        PolyvVideoView player = start(follow(VideoDetailActivity4.class));
        assertEquals("s2-parallel-parking", player.getVideoPath());
        assertTrue(player.isPlaying());

        // a lesson of one video opens that video at once
        tapLesson(main, "lesson-s2-video-one");
        // No list activity is followed here: the detail screen opens directly from the lesson.
        assertEquals("s2-slope-start", start(follow(VideoDetailActivity4.class)).getVideoPath());
    }

    @Test
    public void watchSubject3ExamStrategyVideos() {
        MainActivity main = logIn();
        tapLesson(main, "lesson-s3-video");
        Subject3ExamVideoListActivity list = follow(Subject3ExamVideoListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_video);
        waitUntil("the exam videos of the student's region", () -> rv.getAdapter().getItemCount() == 2);

        row(rv, 0).itemView.performClick();
        PolyvVideoView player = start(follow(VideoDetailActivity4.class));
        assertEquals("s3-route-1", player.getVideoPath());
        assertTrue(player.isPlaying());
    }

    @Test
    public void watchLiveLessons() {
        MainActivity main = logIn();
        tapLesson(main, "lesson-live");
        PolyvLiveChannelListActivity list = follow(PolyvLiveChannelListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_messages);
        waitUntil("the channels", () -> rv.getAdapter().getItemCount() == 3);
        // The holders are looked up again on every poll, because the texts may arrive after the
        // item count. Row 0's title and status and row 1's status must all match in the same poll.
        waitUntil("each channel's name and live status", () -> {
            RecyclerView.ViewHolder first = row(rv, 0);
            return "科目一直播答疑".equals(((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString())
                    && "直播中".equals(((TextView) first.itemView.findViewById(R.id.tv_live_status)).getText().toString())
                    && "未开播".equals(((TextView) row(rv, 1).itemView.findViewById(R.id.tv_live_status)).getText().toString());
        });

        // the user allows what the player asks for
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The tap comes after the grant, so the live player opens with both permissions already
        // held.
        row(rv, 0).itemView.performClick();
        PolyvLivePlayerActivity player = follow(PolyvLivePlayerActivity.class);
        assertEquals("科目一直播答疑", ((TextView) player.findViewById(R.id.polyv_live_player_title)).getText().toString());
        // The channel id travels as the string extra "cid"; 100001 is the id expected for the
        // first channel.
        assertEquals("100001", player.getIntent().getStringExtra("cid"));
    }
}
