/*
 * Displays one exam question with its text, optional image or gif, options, answer key and
 * difficulty, and records the user's answer. The factory methods store only the question id, index
 * and mode flags as arguments. onCreate reloads the question by id, and onActivityCreated calls
 * refresh, which builds the option adapters, applies the mode and then applies the saved text size
 * offset. In answer mode a single-choice selection answers at once, while a multi-choice question
 * waits for the confirm button; either way onQuestionAnswered stores the result on the question,
 * redraws the answered state and reports it to the host. Study mode instead shows the list from
 * rightOptionAdapter with the key, and the list is disabled.
 */
package com.elbevio.student.ui.study.subject14.setting;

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

import com.elbevio.student.ui.study.subject14.UighurSingleOptionAdapter;
import com.elbevio.student.ui.study.subject14.question.UighurQuestion;
import com.elbevio.student.ui.study.subject14.question.UighurQuestionType;
import com.elbevio.student.ui.study.subject14.question.UighurQuestionUtil;
import com.xw.common.AppToast;
import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.util.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.ui.study.subject14.question.MultiOptionAdapter;
import com.zalvino.student.ui.study.subject14.question.Option;
import com.zalvino.student.ui.study.subject14.question.OptionAdapter;
import com.zalvino.student.ui.study.subject14.question.PhotoViewPopupWindow;
import com.zalvino.student.ui.study.subject14.question.QuestionFragmentInterface;
import com.zalvino.student.ui.study.subject14.setting.QuestionPrefs;
import com.zalvino.student.ui.study.subject14.setting.TextSizeHelper;
import com.zalvino.student.util.GlideHelper;

import java.util.List;

/**
 * 题目Fragment基类
 */
public class BasicUighurQuestionFragment extends Fragment implements QuestionFragmentInterface {
    /**
     * Argument keys. Only the question's id is stored, and the question is looked up again by that
     * id in onCreate.
     */
    private static final String ARG_QUESTION = "paramQuestion";
    private static final String ARG_MODE = "isStudyMode";
    private static final String ARG_MOCK_TEST = "isMockTest";
    private static final String ARG_INDEX = "index";

    private UighurQuestion question = null;
    private boolean isStudyMode = false;
    private boolean isMockTest = false;
    /**
     * Index of the question, passed to the content formatter and to the answer callback; -1 when
     * no index argument is present.
     */
    private int position = -1;

    private TextView tvQuestionContent;
    private TextView btnQuestionConfirm;
    private ImageView ivQuestionGif;
    private ImageView ivQuestionImage;
    private ViewGroup layQuestionKey;
    private ViewGroup layStatistics;
    private TextView tvQuestionKey;
    private TextView tvRightOptions;
    private TextView tvWrongTimes;
    private TextView tvErrorRate;
    private RatingBar rbDifficultLevel;
    private RecyclerView rvOptions;
    private SelectableAdapter answerOptionAdapter;
    private SelectableAdapter rightOptionAdapter;
    /**
     * Set once onActivityCreated has run, so setUserVisibleHint touches views only after they
     * exist.
     */
    private boolean isCreated = false;
    private OnUighurQFragmentListener mListener;
    /**
     * Created on the first image tap and reused after that.
     */
    PhotoViewPopupWindow photoViewPopupWindow;
    private TextSizeHelper textSizeHelper;

    public static BasicUighurQuestionFragment newInstance(UighurQuestion question, int index) {
        // Defaults to answer mode.
        return newInstance(question, index, false);
    }

    public static BasicUighurQuestionFragment newInstance(UighurQuestion question, int index, boolean isStudyMode) {
        BasicUighurQuestionFragment fragment = new BasicUighurQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION, question.id);
        args.putBoolean(ARG_MODE, isStudyMode);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the mock-test flag but not the study-mode flag, which then reads as false, so the
     * fragment opens in answer mode and shows the answer key after every answer.
     */
    public static BasicUighurQuestionFragment newMockTestInstance(UighurQuestion question, int index) {
        BasicUighurQuestionFragment fragment = new BasicUighurQuestionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION, question.id);
        args.putBoolean(ARG_MOCK_TEST, true);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    public BasicUighurQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Only rewrites the stored arguments; the fields read in onCreate keep their values until
     * onCreate runs again. Nothing happens when no arguments were set.
     */
    public void updateArguments(UighurQuestion question, int index, boolean isStudyMode) {
        Bundle args = getArguments();
        if (args != null) {
            args.putString(ARG_QUESTION, question.id);
            args.putBoolean(ARG_MODE, isStudyMode);
            args.putInt(ARG_INDEX, index);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The question passed to a factory is used only for its id; from here on the fragment
            // works on the object this lookup returns.
            question = UighurQuestionUtil.getQuestionById(arguments.getString(ARG_QUESTION));
            isStudyMode = arguments.getBoolean(ARG_MODE, false);
            isMockTest = arguments.getBoolean(ARG_MOCK_TEST, false);
            position = arguments.getInt(ARG_INDEX, -1);
        }
        textSizeHelper = new TextSizeHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.student__fragment_uighur_question, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivQuestionGif = (ImageView) view.findViewById(R.id.question_gif);
        ivQuestionImage = (ImageView) view.findViewById(R.id.question_image);
        tvQuestionContent = (TextView) view.findViewById(R.id.question_content);
        rvOptions = (RecyclerView) view.findViewById(R.id.rv_question_options);
        rvOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        btnQuestionConfirm = (TextView) view.findViewById(R.id.btn_question_confirm);
        // The button is made visible only for unanswered multi-choice questions, in setupMode.
        btnQuestionConfirm.setOnClickListener(onMultiAnsweredListener);
        tvRightOptions = (TextView) view.findViewById(R.id.tv_right_options);
        tvQuestionKey = (TextView) view.findViewById(R.id.question_key);
        rbDifficultLevel = (RatingBar) view.findViewById(R.id.rb_difficult_level);
        tvWrongTimes = (TextView) view.findViewById(R.id.tv_my_wrong_times);
        tvErrorRate = (TextView) view.findViewById(R.id.tv_error_rate);
        layQuestionKey = (ViewGroup) view.findViewById(R.id.lay_question_answer_key);
        layStatistics = (ViewGroup) view.findViewById(R.id.lay_question_statistics);

        // Registers these text views so that setTextSizeOffset resizes them together; the option
        // rows are resized through their adapters instead.
        textSizeHelper.add(tvQuestionContent);
        textSizeHelper.add(tvRightOptions);
        textSizeHelper.add(tvErrorRate);
        textSizeHelper.add(tvQuestionKey);
        textSizeHelper.add(tvWrongTimes);
        textSizeHelper.add((TextView) view.findViewById(R.id.tv_key_title));
        textSizeHelper.add((TextView) view.findViewById(R.id.tv_right_tip));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views exist by now, so refresh can fill them and read the text size prefs through
        // the activity.
        isCreated = true;
        refresh();
    }

    /**
     * Order matters: displayQuestionInfo creates the adapters that setupMode puts on the list, and
     * the offset is applied last so that both adapters receive it.
     */
    protected void refresh() {
        displayQuestionInfo(question);
        setupMode(isStudyMode);
        setTextSizeOffset(QuestionPrefs.getInstance(getActivity()).getTextSizeOffset());
    }

    @Override
    public void setupMode(boolean isStudyMode) {
        // Study mode swaps in the second adapter and disables the list so it cannot be answered.
        rvOptions.setAdapter(isStudyMode ? rightOptionAdapter : answerOptionAdapter);
        rvOptions.setEnabled(!isStudyMode);
        if (isStudyMode) {
            // 学习模式
            setDisplayAnswerKey(true);
        } else {
            // An answered question is shown with its stored selection and result; otherwise any
            // earlier selection is cleared and the key is hidden.
            if (question.hasAnswered()) {
                // 答题模式
                updateAnswered();
            } else {
                setDisplayAnswerKey(false);
                if (answerOptionAdapter instanceof OptionAdapter){
                    ((OptionAdapter) answerOptionAdapter).setAnsweredOption(null);
                    ((OptionAdapter) answerOptionAdapter).displayAnsweredResult(false);
                }
            }
        }

        // Single-choice questions answer on selection, so only an unanswered multi-choice question
        // in answer mode needs the confirm button.
        if (UighurQuestionType.MULTI.equals(question.type) && !question.hasAnswered() && !isStudyMode) {
            btnQuestionConfirm.setVisibility(View.VISIBLE);
        } else {
            btnQuestionConfirm.setVisibility(View.GONE);
        }
    }

    // 回答
    public void updateAnswered() {
    	// The key is hidden only for a right answer outside a mock test; a wrong answer, or any
    	// answer in a mock test, shows it.
    	if (isMockTest || !UighurQuestionUtil.checkRightWithOptions(question.getRights(), question.selectedOptionList))
    		setDisplayAnswerKey(true);
    	else
    		setDisplayAnswerKey(false);
    	
        // Marks the stored selection on the rows and shows the answered result.
        if (answerOptionAdapter instanceof OptionAdapter){
            ((OptionAdapter) answerOptionAdapter).setAnsweredOption(question.selectedOptionList);
            ((OptionAdapter) answerOptionAdapter).displayAnsweredResult(true);
        }
    }

    @Override
    public void setTextSizeOffset(float offset) {
        // Applies the offset to the registered text views and to both option adapters; an adapter
        // that is null or not an OptionAdapter is skipped.
        updateCurrentTextSize(offset);
        if (answerOptionAdapter instanceof OptionAdapter) {
            ((OptionAdapter) answerOptionAdapter).setTextSizeOffset(offset);
        }
        if (rightOptionAdapter instanceof OptionAdapter) {
            ((OptionAdapter) rightOptionAdapter).setTextSizeOffset(offset);
        }
    }

    private void updateCurrentTextSize(float offset) {
        textSizeHelper.updateSizeOffset(offset);
    }

    private void setDisplayAnswerKey(boolean b) {
        layQuestionKey.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示题目信息
     */
    private void displayQuestionInfo(UighurQuestion question) {
        // A null question leaves the inflated views as they are, and no adapters are built.
        if (question != null) {
            setupContent(question);
            setupImage(question.contentImg);
            // New adapters are built on each call. Only the single-choice adapter gets the select
            // listener, so picking one option answers at once; multi-choice answers go through the
            // confirm button.
            if (UighurQuestionType.MULTI.equals(question.type)) {
                answerOptionAdapter = new MultiOptionAdapter();
                rightOptionAdapter = new MultiOptionAdapter(true);
            } else {
                answerOptionAdapter = new UighurSingleOptionAdapter();
                answerOptionAdapter.setOnItemSelectChangeListener(onOptionSelectedListener);
                rightOptionAdapter = new UighurSingleOptionAdapter(true);
            }

            // Both adapters get the same options, and the right options are shown joined with ",
            // ".
            if (question.optionList != null) {
                answerOptionAdapter.clear();
                answerOptionAdapter.addAll(question.optionList);
                rightOptionAdapter.clear();
                rightOptionAdapter.addAll(question.optionList);
                TextViewUtils.setTextOrEmpty(tvRightOptions, UighurQuestionUtil.getRightsString(question.optionList, ", "));
            }
            rbDifficultLevel.setRating(question.difficultLevel);
            TextViewUtils.setTextOrEmpty(tvQuestionKey, question.analsis);
        }
    }

    private void setupImage(String contentImg) {
        // An empty path hides both views, and an mp4 path also hides both. A gif loads through the
        // fragment into the gif view. Any other path loads as a still image that opens a larger
        // view on tap.
        if (TextUtils.isEmpty(contentImg)) {
            ivQuestionGif.setVisibility(View.GONE);
            ivQuestionImage.setVisibility(View.GONE);
        } else if (UighurQuestionUtil.isGif(contentImg)) {
            ivQuestionGif.setVisibility(View.VISIBLE);
            ivQuestionImage.setVisibility(View.GONE);
            GlideHelper.loadGifIntoView(this, question.contentImg, ivQuestionGif, R.mipmap.student__load_img_def);
        } else if (UighurQuestionUtil.isMp4(contentImg)) {
            ivQuestionImage.setVisibility(View.GONE);
            ivQuestionGif.setVisibility(View.GONE);
        } else {
            ivQuestionGif.setVisibility(View.GONE);
            ivQuestionImage.setVisibility(View.VISIBLE);
        	GlideHelper.loadIntoView(getActivity(), question.contentImg, ivQuestionImage, R.mipmap.student__load_img_def);
            ivQuestionImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDetail(ivQuestionImage, contentImg);
                }
            });
        }
    }

    private void showImageDetail(ImageView imageView, String contentImg) {
        // Shows the popup only when it is not already showing. It is built with the first image
        // path passed here and then reused.
        if (photoViewPopupWindow == null || (!photoViewPopupWindow.isShowing())) {
            if (photoViewPopupWindow == null) {
                photoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), contentImg);
            }
            photoViewPopupWindow.showAtLocation(imageView);
        }
    }

    private void setupContent(UighurQuestion question) {
        UighurQuestionUtil.updateQuestionContent(tvQuestionContent, position, question);
    }

    /**
     * 选项被选中
     */
    private SelectableAdapter.OnItemSelectChangeListener onOptionSelectedListener = new SelectableAdapter.OnItemSelectChangeListener() {
        @Override
        public void onSelectChange(View view, SelectableAdapter adapter, int position, boolean isSelected) {
            // Any selection change on the single-choice adapter completes the answer with the
            // options that doneAnswer returns.
            if (answerOptionAdapter instanceof OptionAdapter) {
                List<Option> options = ((OptionAdapter) answerOptionAdapter).doneAnswer();
                onQuestionAnswered(options);
            }
        }
    };
    /**
     * 多选题确认答案
     */
    private View.OnClickListener onMultiAnsweredListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List selectedItems = answerOptionAdapter.getSelectedItems();
            // A multi-choice answer needs at least two selected options; fewer shows a toast and
            // leaves the question unanswered.
            if (selectedItems == null || selectedItems.size() < 2) {
                AppToast.makeText(getActivity(), "请至少选择两个答案");
                return;
            }
            if (answerOptionAdapter instanceof OptionAdapter) {
                List<Option> options = ((OptionAdapter) answerOptionAdapter).doneAnswer();
                onQuestionAnswered(options);
            }
        }
    };

    protected void onQuestionAnswered(List<Option> answeredOptions) {
        // The result is stored on the question before updateAnswered, which reads the stored
        // selection. The confirm button is then hidden because the question now counts as
        // answered.
        boolean isRight = UighurQuestionUtil.checkRightWithOptions(question.getRights(), answeredOptions);
        question.setSelectedOptions(answeredOptions, isRight);
        updateAnswered();
        btnQuestionConfirm.setVisibility(View.GONE);
        // Without a host listener the answer is kept on the question but not reported.
        if (mListener != null) {
            mListener.onAnswerQuestion(question, position, isRight);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context that implements OnUighurQFragmentListener receives answers.
        if (context instanceof OnUighurQFragmentListener) {
            mListener = (OnUighurQFragmentListener) context;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle arguments) {
        super.onViewStateRestored(arguments);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment no longer reports answers to its old host.
        mListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Redraws the question text when the page becomes visible, but only after
        // onActivityCreated has set isCreated.
        if (isVisibleToUser && isCreated) {
            tvQuestionContent.invalidate();
        }
    }
}
