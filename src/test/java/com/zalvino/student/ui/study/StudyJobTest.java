package com.zalvino.student.ui.study;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elbevio.student.ui.face.LoginStuFaceActivity;
import com.elbevio.student.ui.study.utils.ExtraUtils;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.misc.LoginActivity;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import backend.StudyRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StudyJobTest extends AppTestBase {

    static final String STUDENT_ID = "20001";

    /** Logs in through the login screen; the school requires study photos (capture on) */
    static MainActivity logIn() {
        LoginActivity login = launch(LoginActivity.class, LoginActivity.actionView(App.getInstance()));
        ((EditText) login.findViewById(R.id.login_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("abc123");
        login.findViewById(R.id.login_login).performClick();
        waitUntil("login", () -> AppModel.model().isLogin() && login.isFinishing());
        StudyHttpHelper.getInstance().setShouldCapture(true);
        return launch(MainActivity.class, MainActivity.actionViewFlagActivityClear(App.getInstance()));
    }

    /** The student's archive photo, as the face check's base photo on the device */
    static void putArchivePhoto() throws Exception {
        String path = ExtraUtils.getStuPhotoPath(App.getInstance(), "13800000001/20001.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void j10_startTimedStudyWithFaceVerification() throws Exception {
        MainActivity main = logIn();
        putArchivePhoto();
        View camera = main.findViewById(R.id.iv_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BeginStudyDialog);
        TextView hours = (TextView) dialog.findViewById(R.id.tv_subject1);
        waitUntil("the hours", () -> hours.getText().toString().contains("0/12学时"));
        dialog.findViewById(R.id.rb_subject1).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();

        follow(LoginStuFaceActivity.class);
        // the face SDK stand-in has no licence: the check answers with its failure, no session begins
        waitUntil("the face SDK's answer", () -> "加载失败...".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StudyRoutes.of(backend).openSession(STUDENT_ID));
    }
}
