package com.zalvino.student.ui.study;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ExpandableListView;

import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.elbevio.student.ui.face.LoginStuFaceActivity;
import com.elbevio.student.ui.study.utils.ExtraUtils;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.study.subject14.ExercisesActivity;
import com.zalvino.student.ui.study.utils.StudyDialogHelper;
import com.zalvino.student.ui.study.utils.StudyHttpHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import backend.StudyRoutes;

import com.xw.ext.ali.oss.entity.TemporaryTokenData;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.entity.Subject;
import com.zalvino.student.entity.UploadType;
import com.zalvino.ui.student.details.StudentDetailsModel;
import com.zalvino.ui.student.details.entity.StudentInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StudyJobTest extends AppTestBase {

    public static final String STUDENT_ID = "20004";

    /** Logs in through the login screen and opens the main screen */
    static MainActivity logIn() {
        logInCaptured();
        return launch(MainActivity.class, MainActivity.actionViewFlagActivityClear(App.getInstance()));
    }

    /** Logs in through the login screen as a student of the school that requires study photos */
    public static void logInCaptured() {
        logInAs("13800000004", "west2026");
    }

    @Test
    public void startTimedStudyWithFaceVerification() throws Exception {
        MainActivity main = logIn();
        // the school requires study photos: the study tab offers the camera
        View camera = main.findViewById(R.id.iv_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BeginStudyDialog);
        TextView hours1 = (TextView) dialog.findViewById(R.id.tv_subject1);
        TextView hours4 = (TextView) dialog.findViewById(R.id.tv_subject4);
        waitUntil("the hours", () -> hours1.getText().toString().matches("科目一    [0-9.]+/12学时")
                && hours4.getText().toString().matches("科目四    [0-9.]+/10学时"));
        dialog.findViewById(R.id.rb_subject1).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();

        // the archive photo downloaded from the server is the face check's base photo
        follow(LoginStuFaceActivity.class);
        assertTrue(new File(ExtraUtils.getStuPhotoPath(App.getInstance(), "13800000004/20004.jpg")).length() > 0);
        // the model file unpacks; the face SDK stand-in has no licence, so no feature comes out and no session begins
        waitUntil("the face SDK's answer", () -> "提取特征失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StudyRoutes.of(backend).openSession(STUDENT_ID));
    }

    @Test
    public void endTimedStudyWithPhoto() throws Exception {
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
        // the photo goes into the bucket, then the session ends with its address
        waitUntil("the session's end", () -> StudyRoutes.of(backend).openSession(STUDENT_ID) == null);
        List<StudyRoutes.StudySession> closed = StudyRoutes.of(backend).closedSessions(STUDENT_ID);
        StudyRoutes.StudySession session = closed.get(closed.size() - 1);
        assertNotNull(StudyRoutes.of(backend).object(session.endPhoto));
        waitUntil("the camera screen to close", shoot::isFinishing);
        assertFalse(StudyHttpHelper.getInstance().isStudying());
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

    /** Clicks the first lesson row (subject 1, chapter 1) of the study tab */
    static void clickFirstLesson(MainActivity main) {
        waitUntil("the lesson rows", () -> {
            ExpandableListView list = main.findViewById(R.id.elv_scheme);
            return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
        });
        ExpandableListView list = main.findViewById(R.id.elv_scheme);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).performClick();
    }

    @Test
    public void teleEducationNotice() {
        MainActivity main = logIn();
        clickFirstLesson(main);

        // a capture school's student gets the notice on a lesson row instead of the lesson
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        TextView content = notice.findViewById(com.xw.common.R.id.tv_tip_content);
        assertEquals(main.getString(R.string.free_now), content.getText().toString());
        notice.findViewById(com.xw.common.R.id.btn_confirm).performClick();
        // not forced: confirming goes on to the timed-study dialog
        assertTrue(ShadowDialog.getLatestDialog() instanceof BeginStudyDialog);
        assertFalse(notice.isShowing());
    }

    @Test
    public void timerOnlySchool_aLessonRowTimesTheStudy() throws Exception {
        logInAs("13800000005", "south2026");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.actionViewFlagActivityClear(App.getInstance())).setup();
        MainActivity main = controller.get();
        // the school takes no study photos: no camera, the lesson row opens the lesson and times it
        assertEquals(View.GONE, main.findViewById(R.id.iv_camera).getVisibility());
        clickFirstLesson(main);
        ExercisesActivity lesson = follow(ExercisesActivity.class);
        waitUntil("the timed session", () -> StudyRoutes.of(backend).openSession("20005") != null);
        idle(500);
        assertFalse(ShadowToast.showedToast("请先登录"));

        // back on the main screen the timer stops; the stand-in closes the session at its last heartbeat
        lesson.finish();
        controller.pause().resume();
        assertFalse(StudyHttpHelper.getInstance().isHeartbeatLooping());
        StudyRoutes.of(backend).setHeartbeatTimeout(0);
        Thread.sleep(5);
        assertNull(StudyRoutes.of(backend).openSession("20005"));
        assertEquals(1, StudyRoutes.of(backend).closedSessions("20005").get(0).subject);
    }

    /** Ends what a test left running: the app's heartbeat and the backend's open session */
    public static void endOpenSession() {
        if (StudyRoutes.of(backend).openSession(STUDENT_ID) != null && AppModel.model().isLogin()) {
            final boolean[] done = new boolean[1];
            StudyHttpHelper.getInstance().endStudy(null, new ErrorSubscriber<String>() {
                @Override
                protected void onError(ApiException ex) {
                    done[0] = true;
                }

                @Override
                public void onCompleted() {
                }

                @Override
                public void onNext(String s) {
                    done[0] = true;
                }
            });
            waitUntil("the end", () -> done[0]);
        }
        StudyHttpHelper.getInstance().unbindHandler();
        // the next test starts as a new process would: no helper state of this one
        for (Class<?> type : new Class<?>[]{StudyHttpHelper.class, StudyFragment4.class, StudyDialogHelper.class,
                com.elbevio.student.ui.study.StudyDialogHelper.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Before
    public void setUp() {
        endOpenSession();
    }

    @After
    public void tearDown() {
        StudyRoutes.of(backend).setHeartbeatTimeout(120000);
        endOpenSession();
    }

    /** Runs the looper through the given minutes in 30-second steps, letting each heartbeat land */
    static void studyFor(int halfMinutes) throws InterruptedException {
        for (int i = 0; i < halfMinutes; i++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            Thread.sleep(150);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void rule_beginNeedsTheFaceCheckPhoto() {
        logInCaptured();
        final ApiException[] error = new ApiException[1];
        StudyHttpHelper.getInstance().beginStudy(Subject.SUBJECT_1, null, new ErrorSubscriber<String>() {
            @Override
            protected void onError(ApiException ex) {
                error[0] = ex;
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String s) {
            }
        });
        waitUntil("the answer", () -> error[0] != null);
        assertEquals(StudyRoutes.CODE_PHOTO_REQUIRED, error[0].code);
        assertFalse(StudyHttpHelper.getInstance().isStudying());
        assertNull(StudyRoutes.of(backend).openSession(STUDENT_ID));
    }

    /** The subject-1 hours, as the begin dialog asks them */
    static float studiedHours() {
        final float[] hours = {-1};
        StudentDetailsModel.model().getStudentInfo(Long.parseLong(STUDENT_ID), new ErrorSubscriber<StudentInfo>() {
            @Override
            protected void onError(ApiException ex) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(StudentInfo info) {
                hours[0] = info.getSubjectInfoList().get(0).getTotalTime();
            }
        });
        waitUntil("the hours", () -> hours[0] >= 0);
        return hours[0];
    }

    @Test
    public void rule_heartbeatsKeepTheSessionAndTheEndCountsItsHours() throws Exception {
        logInCaptured();
        float before = studiedHours();
        beginWithFaceCheckPhoto();
        StudyRoutes.StudySession session = StudyRoutes.of(backend).openSession(STUDENT_ID);
        // 40 s on the backend's clock, heartbeats every 30 s of the app's
        idle(40000);
        assertEquals(session.token, StudyRoutes.of(backend).openSession(STUDENT_ID).token);
        assertTrue(session.lastHeartbeat > session.beginTime);
        endOpenSession();
        assertFalse(session.open);
        // counted from begin to end, in hours to two decimals
        double counted = Math.round((session.endTime - session.beginTime) / 36000.0) / 100.0;
        assertTrue(counted >= 0.01);
        assertEquals(before + counted, studiedHours(), 0.001);
    }

    @Test
    public void rule_aSecondLoginEndsTheSession() throws Exception {
        logInCaptured();
        beginWithFaceCheckPhoto();
        StudyRoutes.StudySession session = StudyRoutes.of(backend).openSession(STUDENT_ID);
        // the account logs in again: the session's next heartbeat answers 11002
        logInCaptured();
        waitUntil("the heartbeat to stop", () -> !StudyHttpHelper.getInstance().isStudying());
        assertFalse(session.open);
        assertNull(StudyRoutes.of(backend).openSession(STUDENT_ID));
    }

    @Test
    public void rule_failedHeartbeatsEndTheSession() throws Exception {
        MainActivity main = logIn();
        // no heartbeat gets through: the first one, sent on begin, already fails
        StudyRoutes.of(backend).setHeartbeatTimeout(0);
        Thread.sleep(5);
        beginWithFaceCheckPhoto();
        studyFor(1);
        // a failed heartbeat alone leaves the session running
        assertTrue(StudyHttpHelper.getInstance().isStudying());
        // no heartbeat within two minutes of the device's clock: the app stops and tells the student
        idle(StudyHttpHelper.getInstance().HEARTBEAT_TIMEOUT + 5000);
        assertFalse(StudyHttpHelper.getInstance().isStudying());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(com.xw.common.R.id.tv_message);
        assertTrue(message.getText().toString().contains("学时无法继续上传"));
    }
}
