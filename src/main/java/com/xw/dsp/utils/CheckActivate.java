/*
 * Gates an action on the stored student's activation. With no stored student it shows a toast and
 * returns false, and a student who is neither activated nor on trial is sent to the activation
 * guide.
 */
package com.xw.dsp.utils;

import android.content.Context;

import com.xw.common.AppToast;
import com.zalvino.student.entity.Student;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.ui.activate.ActivateGuideActivity;

public class CheckActivate {


    public static boolean check(Context context) {
        Student student = StudentInfoPrefs.getInstance(context).getStudent();
        if (student == null) {
            AppToast.makeText(context, "数据异常，请重新登录");
            return false;
        }

        // 未激活并且学生不处于试用期
        if (student.activateStatus != Student.StudentActivateStatus.ACTIVATED
                && student.activateMode != Student.StudentActivateMode.ON_TRIAL) {
            // False is still returned after the guide opens, so the caller stops its own action.
            context.startActivity(ActivateGuideActivity.actionView(context, student));
            return false;
        }
        return true;
    }
}
