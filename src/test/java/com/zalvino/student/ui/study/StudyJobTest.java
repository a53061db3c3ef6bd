package com.zalvino.student.ui.study;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.hardware.Camera;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import backend.StudyRoutes;

import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.entity.UploadType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    @Test
    public void j11_endTimedStudyWithPhoto() throws Exception {
        // the device's one camera, facing the student
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        MainActivity main = logIn();
        beginWithFaceCheckPhoto();
        View camera = main.findViewById(R.id.iv_camera);
        camera.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EndStudyDialog);
        dialog.findViewById(R.id.btn_ok).performClick();

        CameraActivity shoot = follow(CameraActivity.class);
        View take = shoot.findViewById(R.id.btn_take);
        waitUntil("the camera to open", () -> take.getVisibility() == View.VISIBLE);
        take.performClick();
        idle(200);
        shoot.findViewById(R.id.takePhoto).performClick();
        // the photo goes to Aliyun's SDK, which has no server here: the job ends at its failure
        long end = System.currentTimeMillis() + 60000;
        while (!"照片上传失败".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            idle(200);
        }
        assertEquals("照片上传失败", ShadowToast.getTextOfLatestToast());
        assertTrue(shoot.isFinishing());
        assertNotNull(StudyRoutes.of(backend).openSession(STUDENT_ID));
    }

    /**
     * Opens the session as LoginStuFaceActivity does once the face check passed and the photo is
     * uploaded: an upload grant, then begin with the photo's address (the face SDK stand-in can't pass).
     */
    static void beginWithFaceCheckPhoto() {
        final String[] url = new String[1];
        AppModel.model().getUploadToken(new UploadType(2), new ErrorSubscriber<TemporaryTokenData>() {
            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(TemporaryTokenData data) {
                url[0] = "http://" + data.getBucket() + "." + data.getPreurl().replace("http://", "")
                        + "/pic/train/" + System.currentTimeMillis() + ".jpg";
            }
        });
        waitUntil("an upload grant", () -> url[0] != null);
        StudyHttpHelper.getInstance().beginStudy(Subject.SUBJECT_1, url[0], null);
        waitUntil("the session", () -> StudyHttpHelper.getInstance().isStudying());
    }
}
