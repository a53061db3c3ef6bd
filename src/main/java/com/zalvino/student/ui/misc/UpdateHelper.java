/*
 * Starts an app update check through the XWUpdateManager singleton. A null check listener is
 * replaced with one whose methods do nothing, so the manager always receives a listener.
 * checkUpdate passes only the context and the listener. checkUpdateJumpToYYB builds a
 * DisplayInfoUpdateImpl with the manager's default options, and confirming its new-version prompt
 * sends the user to the market via AppUtil.toYYBMarKet.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;

import com.xw.common.AppUtil;
import com.xw.lib.update.DisplayInfoUpdateImpl;
import com.xw.lib.update.NewVersionInfo;
import com.xw.lib.update.XWUpdateManager;

public class UpdateHelper {

    /**
     * 检测更新
     *
     * @param context       上下文
     * @param checkListener 检测更新监听事件
     */
    public static void checkUpdate(Context context, DisplayInfoUpdateImpl.OnCheckListener checkListener) {
        // Callers may pass null when they don't need callbacks; the empty listener takes its
        // place.
        if (checkListener == null)
            checkListener = new DisplayInfoUpdateImpl.OnCheckListener() {

                @Override
                public void onCheckStarted() {
                }

                @Override
                public void onCheckCompleted() {
                }

                @Override
                public void onNoNewVersion(int local_version, String local_version_name) {
                }
            };
        XWUpdateManager.getInstance().checkUpdate(context, checkListener);
    }

    /**
     * 检测更新-跳转到应用宝
     *
     * @param context       上下文
     * @param checkListener 检测更新监听事件
     */
    public static void checkUpdateJumpToYYB(final Context context, DisplayInfoUpdateImpl.OnCheckListener checkListener) {
        // Same null handling as checkUpdate: a listener whose methods do nothing is used in place
        // of null.
        if (checkListener == null)
            checkListener = new DisplayInfoUpdateImpl.OnCheckListener() {

                @Override
                public void onCheckStarted() {
                }

                @Override
                public void onCheckCompleted() {
                }

                @Override
                public void onNoNewVersion(int local_version, String local_version_name) {
                }
            };
        // Passes an explicit DisplayInfoUpdateImpl instead of a bare listener, so this method
        // decides what the prompt's buttons do.
        XWUpdateManager.getInstance().checkUpdate(
                XWUpdateManager.getDefaultOption(context),
                new DisplayInfoUpdateImpl(context, checkListener,
                        new DisplayInfoUpdateImpl.OnClickAction() {

                            // Cancelling only closes the prompt, with no further action.
                            @Override
                            public void onCancel(NewVersionInfo newVersionInfo) {
                            }

                            @Override
                            public void onConfirm(NewVersionInfo newVersionInfo) {
                                // Uses the context captured from the outer call, which is why that
                                // parameter is final.
                                AppUtil.toYYBMarKet(context);
                            }
                        }));
    }
}
