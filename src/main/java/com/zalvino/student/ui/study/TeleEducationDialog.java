/*
 * Builds a two-button tip dialog whose text and click behaviour come from switches cached on disk
 * and from the language argument; any value other than exactly "CHINESE" selects the _uighur
 * strings. When the force switch is on, or the plain switch is on with expirationDays at or below
 * zero, the dialog shows a download prompt, and a click either launches the other app, if
 * checkDDXCExist reports it installed, or opens a web page from cached ads info. Otherwise a click
 * opens a begin-study dialog. All of this work happens in the constructor, so creating an instance
 * builds the dialog and, if the cache reads succeed, shows it.
 */
package com.zalvino.student.ui.study;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elbevio.student.ads.SplashAdsInfo;
import com.xw.common.AppUtil;
import com.xw.lib.custom.view.TipAlertDialog;
import com.zalvino.student.R;
import com.zalvino.student.ui.study.utils.StudyDialogHelper;
import com.zalvino.student.util.cache.DiskLruCacheHelper;

import java.io.IOException;

/**
 * 电教云Dialog
 */
public class TeleEducationDialog {

    /**
     * Used for strings, the disk cache, app checks and starting activities.
     */
    private Context mContext;

    public TeleEducationDialog(Context context, String language) {
        this.mContext = context;
        setTeleEdu(language);
    }

    private void setTeleEdu(final String lan) {
        final TipAlertDialog tipAlertDialog = new TipAlertDialog(mContext);
        try {
            final DiskLruCacheHelper helper;
            helper = new DiskLruCacheHelper(mContext);
            String isTeleEducation = helper.getAsString("teleedu_swicth");
            String isTeleEducationForce = helper.getAsString("teleedu_force_switch");
            String expirationDays = helper.getAsString("expirationDays");
            // Missing keys leave the defaults false, false and -1. Since -1 counts as at or below
            // zero, an enabled switch with no cached expirationDays takes the download path. A
            // non-numeric expirationDays makes parseInt throw NumberFormatException, which the
            // IOException handler does not catch, so it propagates out of the constructor.
            boolean isTele = false;
            boolean isTeleForce = false;
            int iExpirationDays = -1;
            if (isTeleEducation != null) {
                isTele = isTeleEducation.equals("true");
            }
            if (isTeleEducationForce != null) {
                isTeleForce = isTeleEducationForce.equals("true");
            }
            if (expirationDays != null) {
                iExpirationDays = Integer.parseInt(expirationDays);
            }
            /**
             * 标题
             * 内容
             * 底部按钮
             */
            String tipTitle;
            String tipContent;
            String btnCancelText;
            String btnConfirmText;
            if (lan.equals("CHINESE")) {
                tipTitle = mContext.getString(R.string.tip);
                tipContent = mContext.getString(R.string.free_now);
                btnCancelText = mContext.getString(R.string.cancel);
                btnConfirmText = mContext.getString(R.string.jumptoddxc);
            } else {
                tipTitle = mContext.getString(R.string.tip_uighur);
                tipContent = mContext.getString(R.string.free_now_uighur);
                btnCancelText = mContext.getString(R.string.cancel_uighur);
                btnConfirmText = mContext.getString(R.string.jumptoddxc_uighur);
            }

            // For example, a switch of "true" with expirationDays "3" keeps the normal content,
            // while "0" switches to the download prompt. The listener below re-evaluates this same
            // condition from final copies.
            if (isTeleForce || (isTele && iExpirationDays <= 0)) {
                if (lan.equals("CHINESE")) {
                    tipContent = mContext.getString(R.string.download_dd_now);
                } else {
                    tipContent = mContext.getString(R.string.download_dd_now_uighur);
                }
                tipAlertDialog.btnCancle();
                // The confirm text changes to download only when the other app is absent;
                // otherwise it keeps the jump text.
                if (!AppUtil.checkDDXCExist(mContext)) {
                    if (lan.equals("CHINESE")) {
                        btnConfirmText = mContext.getString(R.string.download);
                    } else {
                        btnConfirmText = mContext.getString(R.string.download_uighur);
                    }
                }
            }
            tipAlertDialog.setTitleText(tipTitle);
            tipAlertDialog.setContentText(tipContent);
            tipAlertDialog.setBtnConfirmText(btnConfirmText);
            tipAlertDialog.setBtnCancelText(btnCancelText);

            // Final copies let the anonymous listener capture the computed values.
            final boolean isTeleForceFinal = isTeleForce;
            final boolean isTeleFinal = isTele;
            final int expirationDaysFinal = iExpirationDays;
            tipAlertDialog.setBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any button runs the logic below; only the confirm button also dismisses the
                    // dialog.
                    if (v.getId() == R.id.btn_confirm) {
                        tipAlertDialog.dismiss();
                    }
                    if (isTeleForceFinal || (isTeleFinal && expirationDaysFinal <= 0)) {
                        if (AppUtil.checkDDXCExist(mContext)) {
                            // The launch target comes from the cache, and isMain counts as true
                            // only for the exact string "true".
                            String appName = helper.getAsString("jump_app_name");
                            String className = helper.getAsString("jump_app_class");
                            String isMain = helper.getAsString("jump_app_class_ismain");
                            AppUtil.jumpBApp(mContext, appName, className, "true".equals(isMain));
                        } else {
                            SplashAdsInfo splashAdsInfo = (SplashAdsInfo) helper
                                    .getAsSerializable("splashAdsInfo");
                            Uri uri;
                            // Falls back to a fixed page when no ads info is cached.
                            if (splashAdsInfo != null) {
                                uri = Uri.parse(splashAdsInfo.getUrl());
                            } else {
                                uri = Uri.parse("http://www.app.example/html/index.html");
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                        }
                    } else {
                        /** 开始学习 */
                        if ("CHINESE".equals(lan)) {
                            StudyDialogHelper.showBeginStudyDialog(mContext);
                        } else {
                            com.elbevio.student.ui.study.StudyDialogHelper.showBeginStudyDialog(mContext);
                        }
                    }
                }
            });
        } catch (IOException e) {
            // On a cache read failure the trace is printed and the method returns before the
            // dialog is shown.
            e.printStackTrace();
            return;
        }
        // Shown only when the cache could be read.
        tipAlertDialog.show();
    }
}
