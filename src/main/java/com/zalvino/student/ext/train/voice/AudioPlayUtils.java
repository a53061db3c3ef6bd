/*
 * Singleton that speaks training voice prompts through BaiduTTS in one of three modes: a list of
 * LightItems spoken one after another, a road-exam item with a start prompt and a delayed end
 * prompt, or a single text. Each play method sets playMode and shows a loading dialog. When TTS
 * reports that speech started, the handler dismisses that dialog, and its dismiss listener opens a
 * playing dialog with a stop button unless playingDismissed is already set. onSpeechFinish uses
 * playMode to decide whether to queue the next item or close the playing dialog. stopAll cancels
 * any pending item thread and delayed end prompt, then stops TTS.
 */
package com.zalvino.student.ext.train.voice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.xw.dialog.lib.LoadingDialog;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.BaiduTTS;
import com.zalvino.student.ext.train.voice.light.LightItem;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayUtils {

    /**
     * playMode picks what onSpeechFinish does next. Its initial value of -1 matches no mode, so a
     * finish callback before any play call does nothing.
     */
    private static final int MODE_LIGHT_ITEM_LIST = 1;
    private static final int MODE_ROAD_EXAM_TRAIN = 2;
    private static final int MODE_SINGLE_CONTENT_PLAY = 3;

    private static final int MSG_SPEAK = 1;
    private static final int MSG_DISMISS_PREPARE = 2;
    private static final int MSG_DISMISS_PLAYING = 3;

    /**
     * Created lazily on the first instance() call and reused after that, so only one TTS listener
     * registration is made.
     */
    private static AudioPlayUtils audioPlayUtils;

    private int playMode = -1;

    private List<LightItem> listTrainData = new ArrayList<>();
    /**
     * Position of the list item now being spoken. It is reset to 0 when a list ends and when play
     * starts a list.
     */
    private int index = 0;

    private Thread playThread;

    private Dialog dialog;
    private ImageView voiceAnim;
    private LoadingDialog prepareDialog;

    private String itemName;
    /**
     * Used only in road mode: true once a prompt has finished, or from the start when there is no
     * end prompt. The next finish then closes the playing dialog.
     */
    private boolean playFinishTag = false;
    /**
     * Set when the playing dialog is closed, so a loading-dialog dismissal that comes later does
     * not open the playing dialog again. showPrepareDialog clears it.
     */
    private boolean playingDismissed = false;
    /**
     * Delayed end-prompt task kept so stopAll can remove it from the handler before it runs.
     */
    private Runnable endAudioTask;

    /**
     * Posts each speak call and each dialog dismissal to the thread that created this
     * handler, because the TTS callbacks and the sleeping play thread run off that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SPEAK:
                    String content = msg.obj.toString();
                    BaiduTTS.getInstance().speak(content);
                    break;
                case MSG_DISMISS_PREPARE:
                    dismissPrepareDialog();
                    break;
                case MSG_DISMISS_PLAYING:
                    dismissDialog();
                    break;
            }
        }
    };

    private SpeechSynthesizerListener speechSynthesizerListener = new SpeechSynthesizerListener() {
        @Override
        public void onSynthesizeStart(String s) {

        }

        @Override
        public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

        }

        @Override
        public void onSynthesizeFinish(String s) {

        }

        @Override
        public void onSpeechStart(String s) {
            // Dismissing the loading dialog here makes its dismiss listener open the playing
            // dialog once audio is actually heard.
            handler.sendEmptyMessage(MSG_DISMISS_PREPARE);
        }

        @Override
        public void onSpeechProgressChanged(String s, int i) {

        }

        @Override
        public void onSpeechFinish(String s) {
            // Example with three items: after item 0 finishes, index becomes 1 and 1 < 3, so item
            // 1's thread starts. After item 2, index becomes 3, so index resets to 0 and the
            // playing dialog closes.
            if (playMode == MODE_LIGHT_ITEM_LIST) {
                index++;
                if (listTrainData.size() > index) {
                    LightItem lightItem = listTrainData.get(index);
                    startPlayThread(lightItem);
                } else {
                    index = 0;
                    handler.sendEmptyMessage(MSG_DISMISS_PLAYING);
                }
            } else if (playMode == MODE_ROAD_EXAM_TRAIN) {
                // The start prompt finishes first and only sets the flag. The end prompt's finish
                // then closes the dialog. With no end prompt the flag is already true, so the
                // first finish closes it.
                if (playFinishTag) {
                    handler.sendEmptyMessage(MSG_DISMISS_PLAYING);
                }
                playFinishTag = true;
            } else if (playMode == MODE_SINGLE_CONTENT_PLAY) {
                handler.sendEmptyMessage(MSG_DISMISS_PLAYING);
            }
        }

        @Override
        public void onError(String s, SpeechError speechError) {
            dismissPrepareDialog();
        }
    };

    public static AudioPlayUtils instance() {
        if (audioPlayUtils == null) {
            audioPlayUtils = new AudioPlayUtils();
        }
        return audioPlayUtils;
    }

    private AudioPlayUtils() {
        // The listener is registered once, in the constructor, so every later TTS callback is
        // routed through this singleton's mode logic.
        BaiduTTS.getInstance().setSpeechSynthesizerListener(speechSynthesizerListener);
    }

    /***
     * 播放灯光数据列表
     */
    public void play(Context context, List<LightItem> listTrainData) {
        // An empty itemName makes showPlayingDialog hide the title view.
        itemName = "";
        playMode = MODE_LIGHT_ITEM_LIST;
        index = 0;

        // An empty list never speaks, so the loading dialog is shown only for a non-empty list.
        if (listTrainData.size() > index) {
            showPrepareDialog(context);
            // The list reference is stored, not copied, and only when it is non-empty. An empty
            // list leaves the field as it was.
            this.listTrainData = listTrainData;
            LightItem lightItem = listTrainData.get(index);
            startPlayThread(lightItem);
        }

    }

    private void startPlayThread(LightItem lightItem) {
        // Interrupting the previous sleeper first means only one item waits at a time. The
        // interrupted thread catches InterruptedException and never posts its text.
        stopPlayThread();
        playThread = new Thread(new PlayLightAudioThread(lightItem));
        playThread.start();
    }

    private void stopPlayThread() {
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
    }

    private void showPlayingDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.train_voice__view_train_voice_hint, null);
        if (!TextUtils.isEmpty(itemName)) {
            ((TextView) view.findViewById(R.id.train_type_desc)).setText(itemName);
        } else {
            view.findViewById(R.id.train_type_desc).setVisibility(View.GONE);
        }

        voiceAnim = (ImageView) view.findViewById(R.id.train_voice_anim);
        // Tapping the stop button calls stopAll, which stops the thread, the delayed prompt and
        // TTS, but does not itself dismiss dialogs.
        dialog = WarnDialog.withCustomCenterView(context, view, "", "停止播放", "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopAll();
            }
        }, null);
        showDialog();
    }

    public void stopAll() {
        stopPlayThread();
        if (endAudioTask != null) {
            handler.removeCallbacks(endAudioTask);
        }
        BaiduTTS.getInstance().stop();
    }

    private void showPrepareDialog(Context context) {
        playingDismissed = false;
        // A new loading dialog is built only when none is showing, so repeated play calls do not
        // stack dialogs. The dismiss listener keeps the context of the call that built it.
        if (prepareDialog == null || !prepareDialog.isShowing()) {
            prepareDialog = new LoadingDialog(context);
            prepareDialog.setCancelable(false);
            prepareDialog.setLoadingText("语音加载中…");
            prepareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!playingDismissed) {
                        showPlayingDialog(context);
                    }
                }
            });
            prepareDialog.show();
        }
    }

    private void dismissPrepareDialog() {
        if (prepareDialog != null) {
            if (prepareDialog.isShowing()) {
                prepareDialog.dismiss();
            }
            // The dismiss listener runs during dismiss() above. The field is then cleared so the
            // next showPrepareDialog builds a fresh dialog.
            prepareDialog = null;
        }
    }

    public void play(final Context context, String itemName, final String startAudio, final String endAudio) {
        this.itemName = itemName;
        showPrepareDialog(context);
        playMode = MODE_ROAD_EXAM_TRAIN;

        // Reset before speaking so a finish left over from a previous road-exam play does not
        // count toward this one.
        playFinishTag = false;
        BaiduTTS.getInstance().speak(startAudio);
        if (TextUtils.isEmpty(endAudio)) {
            playFinishTag = true;
        } else {
            endAudioTask = new Runnable() {
                @Override
                public void run() {
                    BaiduTTS.getInstance().speak(endAudio);
                }
            };
            // The end prompt is requested 7000 ms after the start prompt was requested, however
            // long the start prompt takes to speak.
            handler.postDelayed(endAudioTask, 7000);
        }
    }

    public void play(Context context, String audioContent) {
        itemName = "";
        showPrepareDialog(context);
        playMode = MODE_SINGLE_CONTENT_PLAY;
        BaiduTTS.getInstance().speak(audioContent);
    }

    private class PlayLightAudioThread implements Runnable {

        private LightItem lightItem;

        PlayLightAudioThread(LightItem lightItem) {
            this.lightItem = lightItem;
        }

        @Override
        public void run() {
            try {
                // Waits intervalSec seconds before speaking; for example, intervalSec 3 gives a
                // 3000 ms sleep. An interrupt during the sleep drops this item.
                Thread.sleep(lightItem.intervalSec * 1000);
                Message message = new Message();
                message.what = MSG_SPEAK;
                message.obj = lightItem.content;
                // The text is sent to the handler so speak runs on the handler's thread, not on
                // this worker thread.
                handler.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

        // The frame animation is reset and restarted each time the dialog is shown.
        // showPlayingDialog sets voiceAnim before it calls this method.
        voiceAnim.setImageResource(R.drawable.train_voice__animation_voice);
        AnimationDrawable anima = (AnimationDrawable) voiceAnim.getDrawable();
        anima.start();
    }

    public void dismissDialog() {
        // Set before dismissing so a later loading-dialog dismissal will not reopen the playing
        // dialog.
        playingDismissed = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // voiceAnim is null until the first playing dialog has been built.
        if (voiceAnim != null) {
            AnimationDrawable anima = (AnimationDrawable) voiceAnim.getDrawable();
            anima.stop();
        }
    }
}
