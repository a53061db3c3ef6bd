package com.xw.lib.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.xw.lib.update.NewVersionInfo;

/**
 * Shows the download's progress in a notification, for downloads sent to the background.
 */
public class NotificationProgressAction extends DownloadAction {

    private static final String CHANNEL_ID = "xw_lib_download";
    private static final int NOTIFICATION_ID = 0x7d01;

    private NotificationCompat.Builder builder;
    private int lastPercent = -1;

    public NotificationProgressAction(DownLoadOption option) {
        super(option);
    }

    @Override
    public void onCancel(NewVersionInfo newVersionInfo) {
    }

    private NotificationManager manager() {
        Context context = option.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    private NotificationCompat.Builder builder() {
        if (builder == null) {
            builder = new NotificationCompat.Builder(option.getContext(), CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle("正在下载新版本")
                    .setOnlyAlertOnce(true);
        }
        return builder;
    }

    private void notifyText(String text, boolean ongoing) {
        builder().setContentText(text).setProgress(0, 0, false).setOngoing(ongoing)
                .setSmallIcon(ongoing ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done);
        manager().notify(NOTIFICATION_ID, builder.build());
    }

    private DownloadManager.DownloadListener notificationListener = new DownloadManager.DownloadListener() {
        @Override
        public void onStart() {
            lastPercent = -1;
            notifyText("准备下载", true);
        }

        @Override
        public void onCompleted(String path) {
            notifyText("下载完成", false);
        }

        @Override
        public void onProgress(long progress, long total) {
            // the notification is only rebuilt when the whole percentage changes
            int percent = total > 0 ? (int) (progress * 100 / total) : 0;
            if (percent == lastPercent) {
                return;
            }
            lastPercent = percent;
            builder().setContentText(percent + "%").setProgress(100, percent, total <= 0).setOngoing(true);
            manager().notify(NOTIFICATION_ID, builder.build());
        }

        @Override
        public void onFailed(Throwable t) {
            notifyText("下载失败", false);
        }

        @Override
        public void onCanceled() {
            manager().cancel(NOTIFICATION_ID);
        }
    };

    @Override
    protected DownloadManager.DownloadListener getDownloadListener() {
        return notificationListener;
    }
}
