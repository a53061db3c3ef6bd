/*
 * Shows one exam question whose illustration may be absent, a GIF, a still image or an MP4 video,
 * lists its options in a RecyclerView, grades the answer and reports it to the host. Arguments
 * read in onCreate feed refresh, which builds the option adapters from the question, picks study
 * or answering display and applies the stored text size. Video playback follows the pager: the
 * page scroll listener pauses the player when the page leaves rest and replays it from the start
 * when the page comes back. Answers flow from the adapters through onQuestionAnswered, which
 * stores the result on the question and notifies the host listener.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.PolyvVideoViewListenerEvent;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.xw.common.AppToast;
import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.util.TextViewUtils;
import com.xw.lib.custom.view.pager.PageNestedScrollView;
import com.zalvino.student.R;
import com.zalvino.student.ui.study.subject14.setting.QuestionPrefs;
import com.zalvino.student.ui.study.subject14.setting.TextSizeHelper;
import com.zalvino.student.util.GlideHelper;

import java.util.List;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class Mp4QuestionFragment extends Fragment implements QuestionFragmentInterface {
    /**
     * Bundle keys shared by the factory methods, updateArguments and onSaveInstanceState; onCreate
     * and onViewStateRestored read them back.
     */
    private static final String ARG_QUESTION = "paramQuestion";
    private static final String ARG_MODE = "isStudyMode";
    private static final String ARG_MOCK_TEST = "isMockTest";
    private static final String ARG_INDEX = "index";
    private Question question = null;

    private boolean isStudyMode = false;
    private boolean isMockTest = false;
    /**
     * Index of this question in the pager, -1 when no argument is given; compared with the host's
     * current position in isDisplay and passed back with each answer.
     */
    private int position = -1;
    /**
     * -100 marks that no scroll callback has arrived yet; after that it holds the last reported
     * page offset, where 0 means the page is at rest.
     */
    private float lastPosition = -100f;

    private RecyclerView rvOptions;
    private SelectableAdapter answerOptionAdapter, rightOptionAdapter;
    private TextView btnQuestionConfirm;

    private ImageView ivQuestionGif;
    private ImageView ivQuestionImage;
    private PolyvVideoView vdQuestionMp4;
    private TextView tvQuestionContent;
    private TextView tvQuestionKey;
    private TextView tvRightOptions;
    private RatingBar rbDifficultLevel;
    private TextView tvWrongTimes;
    private TextView tvErrorRate;

    private ViewGroup layQuestionKey;
    private ViewGroup layStatistics;

    private OnQuestionFragmentListener mListener;
    PhotoViewPopupWindow photoViewPopupWindow;
    private TextSizeHelper textSizeHelper;
    private ImageView ivMask;
    private PageNestedScrollView.OnPageScrollListener onPageScrollListener = new PageNestedScrollView.OnPageScrollListener() {
        @Override
        public void onPageScroll(PageNestedScrollView target, float position) {
            // The first callback only records the offset, clamping anything below -1 to 0, and
            // starts playback only when the page is already at 0 or below -1; the fragment at
            // index 1 starts without asking the host. For example a first call with 0.4 stores 0.4
            // and returns, while a first call with 0 stores 0 and plays.
            if(lastPosition == -100f){
                lastPosition = position > -1 ? position : 0;
                if(position >= -1 && position != 0) {
                    return;
                }
                onDisplayToUser(Mp4QuestionFragment.this.position != 1);
                return;
            }
            // After the first callback only transitions matter: leaving 0 pauses the video,
            // returning to 0 replays it, and moving between non-zero offsets does nothing.
            if(position != 0 && lastPosition == 0){
                onScrollPage();
            }else if(position == 0 && lastPosition != 0){
                onDisplayToUser();
            }
            lastPosition = position;
        }
    };
    private boolean isCreated = false;
    private SelectableAdapter.OnItemSelectChangeListener onOptionSelectedListener = new SelectableAdapter.OnItemSelectChangeListener() {
        @Override
        public void onSelectChange(View view, SelectableAdapter singleSelector, int position, boolean isSelected) {
            // Single-choice questions are graded as soon as a selection changes; only
            // OptionAdapter implementations can report the chosen options.
            if (answerOptionAdapter instanceof OptionAdapter) {
                List<Option> answeredList = ((OptionAdapter) answerOptionAdapter).doneAnswer();
                onQuestionAnswered(answeredList);
            }
        }
    };
    private View.OnClickListener onMultiAnsweredListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Multi-choice answers are graded only through this confirm button and need at least
            // two selected options; with fewer a toast is shown and nothing is recorded.
            List<QuestionOption> selectedItems = answerOptionAdapter.getSelectedItems();
            if (selectedItems == null || selectedItems.size() < 2) {
                AppToast.makeText(getActivity(), "请至少选择两个答案");
                return;
            }
            if (answerOptionAdapter instanceof OptionAdapter) {
                List<Option> answeredList = ((OptionAdapter) answerOptionAdapter).doneAnswer();
                onQuestionAnswered(answeredList);
            }
        }
    };

    private void onDisplayToUser(boolean checkDisplay) {
        playMp4(checkDisplay);
    }
    private void onDisplayToUser() {
        playMp4();
    }
    private void onScrollPage() {
        stopMp4();
    }

    public Mp4QuestionFragment() {
    }
    /**
     * Plain answering mode; neither the study nor the mock-test flag is set.
     */
    public static Mp4QuestionFragment newInstance(Question question, int position) {
        return newInstance(question, position, false);
    }
    public static Mp4QuestionFragment newInstance(Question question, int position, boolean studyMode) {
        Mp4QuestionFragment fragment = new Mp4QuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION, question);
        args.putBoolean(ARG_MODE, studyMode);
        args.putInt(ARG_INDEX, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the mock-test flag and leaves study mode unset, so onCreate reads it as false; in mock
     * tests the answer key is shown after every answer.
     */
    public static Mp4QuestionFragment newMockTestInstance(Question question, int position) {
        Mp4QuestionFragment fragment = new Mp4QuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION, question);
        args.putBoolean(ARG_MOCK_TEST, true);
        args.putInt(ARG_INDEX, position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only rewrites an existing arguments bundle and leaves the mock-test flag as it was; the
     * fields are read from the arguments in onCreate, so new values apply the next time the
     * fragment is created.
     */
    public void updateArguments(Question question, int position, boolean studyMode) {
        Bundle args = getArguments();
        if (args != null) {
            args.putSerializable(ARG_QUESTION, question);
            args.putBoolean(ARG_MODE, studyMode);
            args.putInt(ARG_INDEX, position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            question = (Question) arguments.getSerializable(ARG_QUESTION);
            isStudyMode = arguments.getBoolean(ARG_MODE, false);
            isMockTest = arguments.getBoolean(ARG_MOCK_TEST, false);
            position = arguments.getInt(ARG_INDEX, -1);
        }
        textSizeHelper = new TextSizeHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student__fragment_question_mp4, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the view is rebuilt the previous player is freed and isSetPath cleared, so the
        // first playMp4 on the new player sets the video path again.
        if (vdQuestionMp4 != null) {
            vdQuestionMp4.release();
            vdQuestionMp4.destroy();
        }
        isSetPath = false;
        ivQuestionGif = (ImageView) view.findViewById(R.id.question_gif);
        vdQuestionMp4 = (PolyvVideoView) view.findViewById(R.id.question_mp4);
        ivQuestionImage = (ImageView) view.findViewById(R.id.question_image);
        tvQuestionContent = (TextView) view.findViewById(R.id.question_content);

        rvOptions = (RecyclerView) view.findViewById(R.id.rv_question_options);
        rvOptions.setLayoutManager(new LinearLayoutManager(getActivity()));

        btnQuestionConfirm = (TextView) view.findViewById(R.id.btn_question_confirm);
        btnQuestionConfirm.setOnClickListener(onMultiAnsweredListener);

        tvRightOptions = (TextView) view.findViewById(R.id.tv_right_options);

        tvQuestionKey = (TextView) view.findViewById(R.id.question_key);
        rbDifficultLevel = (RatingBar) view.findViewById(R.id.rb_difficult_level);
        tvWrongTimes = (TextView) view.findViewById(R.id.tv_my_wrong_times);
        tvErrorRate = (TextView) view.findViewById(R.id.tv_error_rate);

        layQuestionKey = (ViewGroup) view.findViewById(R.id.lay_question_answer_key);
        layStatistics = (ViewGroup) view.findViewById(R.id.lay_question_statistics);
        ivMask = (ImageView) view.findViewById(R.id.ivMask);

        // 设置可调节字体大小的view
        textSizeHelper.add(tvQuestionContent);
        textSizeHelper.add(tvRightOptions);
        textSizeHelper.add(tvErrorRate);
        textSizeHelper.add(tvQuestionKey);
        textSizeHelper.add(tvWrongTimes);
        textSizeHelper.add((TextView) view.findViewById(R.id.tv_key_title));
        textSizeHelper.add((TextView) view.findViewById(R.id.tv_right_tip));
        // Playback is driven by the root view's page offsets; if the root is not a
        // PageNestedScrollView no listener is set and nothing here starts the video.
        if(view instanceof PageNestedScrollView) {
            ((PageNestedScrollView) view).setOnPageScrollListener(onPageScrollListener);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isCreated lets setUserVisibleHint touch views only once they exist; refresh runs here
        // because it needs the views bound in onViewCreated.
        isCreated = true;
        // 初始化
        refresh();
    }

    /**
     * Order matters: displayQuestionInfo creates the option adapters that setupMode attaches and
     * setTextSizeOffset resizes, so it must run first.
     */
    protected void refresh() {
        // 设置文字内容
        displayQuestionInfo(question);
        // 设置固定项目
        setupMode(isStudyMode);
        // 设置文字大小
        QuestionPrefs questionPrefs = QuestionPrefs.getInstance(getActivity());
        setTextSizeOffset(questionPrefs.getTextSizeOffset());
    }

    /**
     * Study mode attaches the right-answer adapter, disables the list and always shows the answer
     * key; answering mode restores the answered state or clears any earlier result.
     */
    @Override
    public void setupMode(boolean isStudyMode) {
        // 答案选项
        rvOptions.setAdapter(isStudyMode ? rightOptionAdapter : answerOptionAdapter);
        rvOptions.setEnabled(!isStudyMode);

        // 回答之后的处理
        if (isStudyMode) {
            setDisplayAnswerKey(true);
        } else {
            if (question.hasAnswered()) {
                // 已做
                updateAnswered();
            } else {
                // 未做
                setDisplayAnswerKey(false);
                if(answerOptionAdapter instanceof OptionAdapter) {
                    ((OptionAdapter)answerOptionAdapter).setAnsweredOption(null);
                    ((OptionAdapter)answerOptionAdapter).displayAnsweredResult(false);
                }
            }
        }
        // 以下，多选题 回答前 确认按钮显示
        if (QuestionType.MULTI.equals(question.type) && !question.hasAnswered() && !isStudyMode) {
            btnQuestionConfirm.setVisibility(View.VISIBLE);
        } else {
            btnQuestionConfirm.setVisibility(View.GONE);
        }
    }

    /**
     * The key is shown after any mock-test answer or a wrong one and hidden after a right one,
     * then the adapter shows the stored selection in its answered state. For example outside a
     * mock test, choosing exactly the right options hides the key.
     */
    public void updateAnswered() {
        if (isMockTest || !QuestionUtil.checkRightWithOptions(question.getRights(), question.selectedOptionList)) {
            // 模拟考试 或做错
            setDisplayAnswerKey(true);
        } else {
            // 做对
            setDisplayAnswerKey(false);
        }

        // 选项状态
        if(answerOptionAdapter instanceof OptionAdapter) {
            ((OptionAdapter)answerOptionAdapter).setAnsweredOption(question.selectedOptionList);
            ((OptionAdapter)answerOptionAdapter).displayAnsweredResult(true);
        }
    }


    /**
     * Applies the same offset to the registered text views and passes it to both adapters.
     */
    @Override
    public void setTextSizeOffset(float textSizeOffset) {
        updateCurrentTextSize(textSizeOffset);
        if (answerOptionAdapter instanceof OptionAdapter) {
            ((OptionAdapter) answerOptionAdapter).setTextSizeOffset(textSizeOffset);
        }
        if (rightOptionAdapter instanceof OptionAdapter) {
            ((OptionAdapter) rightOptionAdapter).setTextSizeOffset(textSizeOffset);
        }
    }

    private void updateCurrentTextSize(float textSizeOffset) {
        textSizeHelper.updateSizeOffset(textSizeOffset);
    }

    private void setDisplayAnswerKey(boolean visibility) {
        layQuestionKey.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Nothing is shown when question is null; otherwise each call builds a fresh pair of adapters,
     * one for answering and one in right mode for study display.
     */
    private void displayQuestionInfo(Question question) {
        if (question != null) {
            // 题目内容
            setupContent(question);

            // 插图
            setupImage(question.contentImg);

            // 选项
            if (QuestionType.MULTI.equals(question.type)) {
                // 多项选择
                answerOptionAdapter = new MultiOptionAdapter();
                rightOptionAdapter = new MultiOptionAdapter(true);
            } else {
                // Only the single-choice answer adapter gets the selection listener, so picking
                // one option grades at once; multi-choice grading waits for the confirm button.
                answerOptionAdapter = new SingleOptionAdapter();
                answerOptionAdapter.setOnItemSelectChangeListener(onOptionSelectedListener);
                rightOptionAdapter = new SingleOptionAdapter(true);
            }

            // Both adapters hold the same option list; with a null list they stay empty and the
            // right-options text is left untouched.
            if (question.optionList != null) {
                answerOptionAdapter.clear();
                answerOptionAdapter.addAll(question.optionList);

                rightOptionAdapter.clear();
                rightOptionAdapter.addAll(question.optionList);
                TextViewUtils.setTextOrEmpty(tvRightOptions, QuestionUtil.getRightsString(question.optionList, ", "));
            }

            // 解析
            rbDifficultLevel.setRating(question.difficultLevel);
            TextViewUtils.setTextOrEmpty(tvQuestionKey, question.analsis);

        }
    }

    /**
     * Chooses one of four displays from contentImg: nothing when empty, a GIF, the video player,
     * or a still image that opens a popup on tap; the other views are hidden in each case.
     */
    private void setupImage(final String contentImg) {
        if (TextUtils.isEmpty(contentImg)) {
            ivQuestionGif.setVisibility(View.GONE);
            ivQuestionImage.setVisibility(View.GONE);
            vdQuestionMp4.setVisibility(View.GONE);
        } else if (QuestionUtil.isGif(contentImg)) {
            ivQuestionGif.setVisibility(View.VISIBLE);
            ivQuestionImage.setVisibility(View.GONE);
            vdQuestionMp4.setVisibility(View.GONE);
            GlideHelper.loadGifIntoView(this, question.contentImg, ivQuestionGif, R.mipmap.student__load_img_def);
        } else if(QuestionUtil.isMp4(contentImg)) {
            ivQuestionImage.setVisibility(View.GONE);
            ivQuestionGif.setVisibility(View.GONE);
            vdQuestionMp4.setVisibility(View.VISIBLE);
            // On completion playMp4 runs again with the display check, so the video loops from the
            // start while this page is current.
            vdQuestionMp4.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    playMp4();
                }
            });
            // Returns true so the player treats the error as handled; this listener does nothing
            // else.
            vdQuestionMp4.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    return true;
                }
            });
            ((PolyvVideoViewListenerEvent) vdQuestionMp4).setOnInfoListener(new IPolyvOnInfoListener2() {
                @Override
                public boolean onInfo(int what, int extra) {
                    // Info code 701 hides the mask image that covers the player; every info event
                    // returns true.
                    switch (what){
                    case 701:
                        ivMask.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                    }
                    return true;
                }
            });
            // Only the listeners and the still frame are set up here; the video path is set on the
            // first playMp4 call.
            videoShoot();
        } else {
            ivQuestionGif.setVisibility(View.GONE);
            ivQuestionImage.setVisibility(View.VISIBLE);
            vdQuestionMp4.setVisibility(View.GONE);
            GlideHelper.loadIntoView(getActivity(), question.contentImg, ivQuestionImage, R.mipmap.student__load_img_def);
            ivQuestionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDetail(ivQuestionImage, contentImg);
                }
            });
        }
    }

    /**
     * True only when a host listener is attached and its current position equals this fragment's
     * index; with no listener it is always false.
     */
    private boolean isDisplay() {
        boolean isDisplay = (mListener != null && mListener.getCurrentPosition() == position);
        log("isDisplay:" + isDisplay);
        return isDisplay;
    }

    private void showImageDetail(ImageView v, String contentImg) {
        // Does nothing while the popup is showing; the popup is created once with the first image
        // path and then reused.
        if (photoViewPopupWindow == null || !photoViewPopupWindow.isShowing()) {
            if(photoViewPopupWindow == null) {
                photoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), contentImg);
            }
            photoViewPopupWindow.showAtLocation(v);
        }
    }

    private void setupContent(Question question) {
        QuestionUtil.updateQuestionContent(tvQuestionContent, position, question);
    }

    // =============================================================================================
    // ================================== event and listener =======================================
    // =============================================================================================
    protected void onQuestionAnswered(List<Option> answeredList) {
        // Grades against the question's right options and stores the choice and result on the
        // question before updateAnswered reads them back, then reports the result with this
        // fragment's index.
        boolean rightStatus = QuestionUtil.checkRightWithOptions(question.getRights(), answeredList);
        question.setSelectedOptions(answeredList, rightStatus);
        updateAnswered();

        if (mListener != null) {
            mListener.onAnswerQuestion(question, position, rightStatus);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnQuestionFragmentListener; otherwise answers are not
        // reported and isDisplay stays false.
        if (context instanceof OnQuestionFragmentListener) {
            mListener = (OnQuestionFragmentListener) context;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys as the arguments so onViewStateRestored can read them back.
        outState.putSerializable(ARG_QUESTION, question);
        outState.putBoolean(ARG_MODE, isStudyMode);
        outState.putInt(ARG_INDEX, position);
    }

    /**
     * 重建后题目数据丢失时，从保存的状态中恢复
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
        // onViewStateRestored runs after onActivityCreated, so refresh is called again here once
        // the question is restored.
        if (bundle != null && question == null) {
            question = (Question) bundle.getSerializable(ARG_QUESTION);
            isStudyMode = bundle.getBoolean(ARG_MODE, false);
            position = bundle.getInt(ARG_INDEX, -1);
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Invalidating the content text redraws it when the page becomes visible; isCreated keeps
        // this from touching views before onActivityCreated.
        if (isVisibleToUser) {
            if (isCreated) {
                tvQuestionContent.invalidate();
            }
        } else {
            if (isCreated) {
            }
        }
    }

    /**
     * True once the current player has been given the video path; cleared for each new view in
     * onViewCreated.
     */
    private boolean isSetPath = false;
    private void playMp4(){
        playMp4(true);
    }

    /**
     * With checkDisplay true it plays only if isDisplay says this page is current. The first call
     * on a player only sets the path; later calls resume, seek to 0 and start, so playback always
     * restarts from the beginning. Nothing happens while the player view is hidden, as it is for
     * non-MP4 illustrations.
     */
    private void playMp4(boolean checkDisplay) {
        if(!checkDisplay || isDisplay()) {
            log("playMp4");
            if (vdQuestionMp4 != null && vdQuestionMp4.getVisibility() == View.VISIBLE) {
                if (isSetPath) {
                    vdQuestionMp4.resume();
                    vdQuestionMp4.seekTo(0);
                    vdQuestionMp4.start();
                } else  {
                    log("set Path");
                    vdQuestionMp4.setVideoPath(question.contentImg);
                    isSetPath = true;
                }
            }
        }
    }

    /**
     * Covers the player with the mask image before pausing; the mask is hidden again by info code
     * 701.
     */
    private void stopMp4() {
        if (vdQuestionMp4 != null && vdQuestionMp4.getVisibility() == View.VISIBLE) {
            log("stopMp4");
            ivMask.setVisibility(View.VISIBLE);
            vdQuestionMp4.pause();
        }
    }

    private FrameShootHelper frameShootHelper;
    boolean isVideoShoot = false;
    /**
     * 视频截图
     */
    private void videoShoot(){
        // The helper is built once with the mask view and the video path and asked for a frame;
        // later calls do nothing because isVideoShoot stays true for this fragment instance.
        if(!isVideoShoot) {
            if (frameShootHelper == null) {
                frameShootHelper = new FrameShootHelper(ivMask, question.contentImg);
            }
            frameShootHelper.doFrameShoot();
            isVideoShoot = true;
        }
    }

    @Override
    public void onDestroy() {
        // Frees the latest player in onDestroy; a player from an earlier view is freed when the
        // view is rebuilt.
        if (vdQuestionMp4 != null){
            vdQuestionMp4.release();
            vdQuestionMp4.destroy();
        }
        super.onDestroy();
    }

    void log(String message){
        // Each debug line is prefixed with the fragment index; the message goes in as the %s
        // argument so a % inside it is not read as a format sign.
        Timber.d(position + ", %s", message);
    }
}
