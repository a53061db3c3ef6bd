/*
 * Routes a chosen study session to the screen that shows it and records what was entered.
 * enterLesson picks a destination from the session's business type and falls back to its resource
 * type for DEFAULT. Only when a screen was opened does it save the session as the last studied
 * item for the course's subject. Voice-topic sessions go through enterVoiceTopicPlayer, which may
 * first ask the server whether the lesson can be studied. Static fields hold the session being
 * listened to and a pending lesson stored by tryEnterLesson for a later enterLastTryLesson.
 */
package com.zalvino.student.ui.study.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.student.App;
import com.zalvino.student.AppModel;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.TeachOrderLessonStatus;
import com.zalvino.student.event.ShowListeningDialogEvent;
import com.zalvino.student.prefs.StudyInfoPrefs;
import com.zalvino.student.ui.article.ArticleDetailActivity4;
import com.zalvino.student.ui.article.ArticleListActivity4;
import com.zalvino.student.ui.article.Subject3ExamArticleListActivity;
import com.zalvino.student.ui.misc.LessonIntroActivity;
import com.zalvino.student.ui.misc.Subject2MockExamLogActivity;
import com.zalvino.student.ui.misc.Subject2TrainingLogActivity;
import com.zalvino.student.ui.misc.Subject3MockExamLogActivity;
import com.zalvino.student.ui.misc.Subject3TrainingLogActivity;
import com.zalvino.student.ui.paid.VoiceTopicPlayerActivity;
import com.zalvino.student.ui.product.TeachProductDetailsActivity;
import com.zalvino.student.ui.study.subject14.MockTestPreviewActivity;
import com.zalvino.student.ui.study.subject14.SprintTestPreviewActivity;
import com.zalvino.student.ui.video.PolyvLiveChannelListActivity;
import com.zalvino.student.ui.video.Subject3ExamVideoListActivity;
import com.zalvino.student.ui.video.VideoDetailActivity4;
import com.zalvino.student.ui.video.VideoListActivity4;

import org.greenrobot.eventbus.EventBus;

public class LessonHelper {


    /**
     * Set whenever the voice player is opened for a session. enterVoiceTopicPlayer compares its id
     * with the requested session to decide whether to post the listening-dialog event. Nothing in
     * this class clears it.
     */
    private static StudySession currListeningSession;

    /**
     * 更新当前有声题
     */
    public static void updateCurrListeningSession(StudySession studySession){
        currListeningSession = studySession;
    }
    public static StudySession getCurrListeningSession(){
        return currListeningSession;
    }

    /**
     * A course and session kept by tryEnterLesson so they can be entered later. Both must be
     * non-null for enterLastTryLesson to do anything.
     */
    private static StudyCourse lastTryEnterStudyCourse;
    private static StudySession lastTryEnterStudySession;

    public static void tryEnterLesson(StudyCourse studyCourse, StudySession studySession){
        lastTryEnterStudyCourse = studyCourse;
        lastTryEnterStudySession = studySession;
    }

    public static void resetTryEnterLessonInfo(){
        lastTryEnterStudyCourse = null;
        lastTryEnterStudySession = null;
    }

    /**
     * enterLesson clears the pending pair first, so a stored lesson is entered at most once. A
     * second call does nothing until tryEnterLesson stores another pair.
     */
    public static void enterLastTryLesson(Context context){
        if(lastTryEnterStudyCourse != null && lastTryEnterStudySession != null){
            enterLesson(context, lastTryEnterStudyCourse, lastTryEnterStudySession);
        }
    }

    /**
     * 进入课程
     * @param studyCourse 课程
     * @param studySession 课节
     */
    public static void enterLesson(final Context context, final StudyCourse studyCourse, final StudySession studySession){
        //1.重置上次尝试进入课程的全局信息
        resetTryEnterLessonInfo();

        // Stays true unless a branch cannot open anything (an unimplemented type) or the voice
        // path returns false. Only a true value lets afterEnterLesson run.
        boolean enterSuccess = true;

        //2.更新全局记录的当前课节信息
        AppModel.model().updateCurrStudySession(studySession);

        // The session was recorded as current above, before routing, even if routing later fails.
        // The image and voice topic checks come first, so the switch below only sees the other
        // business types.
        if(studySession.sessionBusinessType.isImageTopicType()){
            //图文题

            AppModel.model().startImageTextTopicExercise(context);
        }else if(studySession.sessionBusinessType.isVoiceTopicType()){
            //语音题

            enterSuccess = enterVoiceTopicPlayer(context, studyCourse, studySession);

        }else {

            switch (studySession.sessionBusinessType) {

                // Both theory mock exams and both practical mock exams share one preview screen,
                // told apart only by the course's subject.
                case SUBJECT_1_THEORY_MOCK_EXAM:
                case SUBJECT_4_THEORY_MOCK_EXAM:
                case SUBJECT_2_TRAIN_MOCK_EXAM:
                case SUBJECT_3_TRAIN_MOCK_EXAM:
                    //科1、科4模拟考试
                    //科2、科3实操模拟考试

                    context.startActivity(MockTestPreviewActivity.newIntent(context, studyCourse.subject));
                    break;

                case SUBJECT_1_EXAM_DASH:
                case SUBJECT_4_EXAM_DASH:
                    //科1、科4 速100

                    context.startActivity(SprintTestPreviewActivity.newIntent(context, studyCourse.subject));
                    break;

                // Only the business type code is passed, so the intro screen decides its content
                // from that code alone.
                case LIGHTING_TRAIN:
                case BASIC_TRAIN:
                    //灯光训练、基本操作训练

                    context.startActivity(LessonIntroActivity.actionView(context, studySession.sessionBusinessType.code));

                    break;

                case SUBJECT_3_EXAM_STRATEGY:
                    //科目3考试技巧（文章列表）

                    context.startActivity(Subject3ExamArticleListActivity.actionView(context, studySession.name, studySession.id));

                    break;

                case SUBJECT_3_EXAM_VIDEO_STRATEGY:
                    //科目3考试技巧（视频列表）

                    context.startActivity(Subject3ExamVideoListActivity.actionView(context, studySession.name, studySession.id));

                    break;

                case SUBJECT_3_TRAIN_RECORD:
                    //科目3练车记录

                    context.startActivity(Subject3TrainingLogActivity.actionView(context, studySession.name));
                    break;

                case SUBJECT_3_MOCK_EXAM_RECORD:
                    //科目3模考记录

                    context.startActivity(Subject3MockExamLogActivity.actionView(context, studySession.name));
                    break;

                case SUBJECT_2_TRAIN_RECORD:
                    //科目2练车记录

                    context.startActivity(Subject2TrainingLogActivity.actionView(context, studySession.name));
                    break;

                case SUBJECT_2_MOCK_EXAM_RECORD:
                    //科目2模考记录

                    context.startActivity(Subject2MockExamLogActivity.actionView(context, studySession.name));

                    break;

                // For DEFAULT the destination depends on the session's resource type instead of
                // its business type.
                case DEFAULT:
                    //默认逻辑

                    switch (studySession.studySessionResourceType) {
                        case IMAGE_TEXT:
                            // A single item opens its detail page directly, and any other count,
                            // including 0, opens the list. For example, itemCount 1 opens
                            // ArticleDetailActivity4 with the session id, while itemCount 5 opens
                            // ArticleListActivity4 with the name and id.
                            if (studySession.itemCount == 1) {
                                context.startActivity(ArticleDetailActivity4.actionView(context, studySession.id));
                            } else {
                                context.startActivity(ArticleListActivity4.actionView(context, studySession.name, studySession.id));
                            }
                            break;

                        case VIDEO_ON_DEMAND:

                            if (studySession.itemCount == 1) {
                                context.startActivity(VideoDetailActivity4.actionView(context, studySession.id));
                            } else {
                                context.startActivity(VideoListActivity4.actionView(context, studySession.name, studySession.id));
                            }

                            break;

                        case VIDEO_WEBCAST:

                            // Opens the live channel list without passing any session data.
                            PolyvLiveChannelListActivity.intentTo(context);

                            break;

                        case THEORY_TOPIC:
                            AppModel.model().startImageTextTopicExercise(context);
                            break;

                        // Unhandled resource types show a toast built from the type's desc and
                        // count as a failed entry, as unhandled business types do below.
                        default:
                            AppToast.makeText(context, studySession.studySessionResourceType.desc + "类型课节未实现");
                            enterSuccess = false;
                            break;

                    }
                    break;

                default:
                    AppToast.makeText(context, studySession.sessionBusinessType.desc + "类型课节未实现");
                    enterSuccess = false;
                    break;

            }

        }

        // Saving progress only after a screen was opened keeps failed entries out of the saved
        // last-studied item.
        if(enterSuccess){
            afterEnterLesson(context, studyCourse, studySession);
        }

    }

    /**
     * 进入课程后时需要进行的操作
     * @param studyCourse 课程
     * @param studySession 课节
     */
    private static void afterEnterLesson(Context context, StudyCourse studyCourse, StudySession studySession){

        //保存访问课程内标记
        StudyInfoPrefs.getInstance(App.getInstance())
                .saveLastStudyItemIdBySubject(studyCourse.subject, studySession.id);

    }


    /**
     * 进入语音题播放页面
     */
    public static boolean enterVoiceTopicPlayer(final Context context, final StudyCourse studyCourse,  final StudySession studySession){

        boolean enterSuccess = true;

        if(StudyHttpHelper.getInstance().isListening()){
            StudySession currStudySession = LessonHelper.getCurrListeningSession();
            // The event is posted only when a different, non-empty session id is already being
            // listened to. A null or empty current id, or the same id, skips it.
            if(currStudySession != null && !TextUtils.isEmpty(currStudySession.id)
                    && !currStudySession.id.equals(studySession.id)) {

                // Posted with false and two nulls, and the player is still entered afterwards, not
                // blocked.
                EventBus.getDefault().post(new ShowListeningDialogEvent(false,null,null));

                // Returns the player's result, so enterLesson calls afterEnterLesson for a free
                // session; a paid session saves the last-studied item in onCompleted.
                enterSuccess = doEnterVoiceTopicPlayer(context, studyCourse, studySession);
                return enterSuccess;
            }

        }

        // Reached when nothing is playing, when no current session is known, or when the same
        // session is entered again.
        enterSuccess = doEnterVoiceTopicPlayer(context, studyCourse, studySession);

        return enterSuccess;
    }


    /**
     * Opens the player at once for a free session and returns true. For a session with productInfo
     * it starts an asynchronous status request and returns false immediately, leaving navigation
     * and progress saving to the callbacks.
     */
    private static boolean doEnterVoiceTopicPlayer(final Context context, final StudyCourse studyCourse,  final StudySession studySession){
        boolean enterSuccess = false;

        if (studySession.productInfo == null) {
            //没有产品信息
            //默认进入播放页面

            context.startActivity(VoiceTopicPlayerActivity.actionListenQuestion(studySession, context));

            // Recorded right after starting the player so later calls can compare against it.
            updateCurrListeningSession(studySession);

            enterSuccess = true;
        } else {
            //有产品信息

            //判断是否能够进入
            AppModel.model().requestTeachOrderLessonStatus(studySession.id, studySession.productInfo.id
                    , new ErrorSubscriber<TeachOrderLessonStatus>() {

                        @Override
                        protected void onError(ApiException ex) {
                            // A failed request only shows the error message and opens no screen.
                            AppToast.makeText(context, ex.message);
                        }

                        // Sets the listening session and saves progress here, separately from the
                        // status check in onNext.
                        @Override
                        public void onCompleted() {

                            //更新当前学习课节信息
                            updateCurrListeningSession(studySession);


                            //保存学习内容
                            afterEnterLesson(context,studyCourse, studySession);

                        }

                        @Override
                        public void onNext(TeachOrderLessonStatus teachOrderLessonStatus) {
                            // Status 1 means the lesson may be studied and opens the player. Any
                            // other value sends the user to the product's detail page instead.
                            if (teachOrderLessonStatus.status != 1) {
                                //课节不能学习
                                //跳转到产品详情页

                                context.startActivity(TeachProductDetailsActivity.actionTheoryProduct(context, studySession.productInfo.id));

                            } else {
                                //课节可以学习
                                //进入播放页面

                                context.startActivity(VoiceTopicPlayerActivity.actionListenQuestion(studySession, context));
                            }
                        }

                    });

        }

        // Still false for a paid session at this point, because the request above is handled in
        // its callbacks.
        return enterSuccess;
    }

}
