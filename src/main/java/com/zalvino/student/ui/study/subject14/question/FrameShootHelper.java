/*
 * Pulls a frame from a video URL on a background thread and shows it in an ImageView. The
 * constructor creates a Handler on the calling thread's Looper, so it must be constructed on a
 * thread that has one, such as the main thread. The worker thread sends the bitmap as a message.
 * The callback sets the bitmap only if the weakly held view has not been collected.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FrameShootHelper {

  private static final int MSG_FRAME_SHOOT = 1;

  private WeakReference<ImageView> weakReference;

  private String url;

  private Handler handler;

  private final Handler.Callback callback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_FRAME_SHOOT:
          if (msg.obj instanceof Bitmap) {
            final ImageView iv = weakReference.get();
            if (null != iv) {
              iv.setImageBitmap((Bitmap) msg.obj);
            }
          }
          break;
      }
      // Returning false lets the Handler fall through to its own handleMessage, which does nothing
      // for a plain Handler.
      return false;
    }
  };

  public FrameShootHelper(ImageView iv, String videoUrl) {
    weakReference = new WeakReference<>(iv);
    this.url = videoUrl;
    handler = new Handler(callback);
  }

  /**
   * frame shoot a video display in the network.
   */
  public void doFrameShoot() {
    // Each call starts a new thread; repeated calls each decode a frame and post it.
    new Thread(new FrameShootRunnable()).start();
  }

  /**
   * the frame shoot run.
   */
  private class FrameShootRunnable implements Runnable {
    @Override
    public void run() {
      MediaMetadataRetriever mmr = new MediaMetadataRetriever();
      try {
        mmr.setDataSource(url, new HashMap<>());
//        第一帧
        Bitmap bitmap = mmr.getFrameAtTime();
        if (bitmap != null) {
          handler.sendMessage(handler.obtainMessage(MSG_FRAME_SHOOT, bitmap));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          // Runs in finally, so the retriever's native resources are released on both success and
          // failure.
          mmr.release();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
