/*
 * Displays one exam question and takes its answer. The question, study-mode flag, mock-test flag
 * and page index arrive in the arguments bundle and are read in onCreate. Once the activity is
 * created, refresh() fills in the text, media, option lists and answer key. Each question gets two
 * option adapters: one for answering, and one built with true that marks the correct options.
 * setupMode decides which of the two the list shows. An answer comes from a tap on a single-choice
 * option or from the confirm button for multiple choice; it is checked, stored on the question,
 * shown by the adapter and reported to the host activity if that activity implements the listener.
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

import com.xw.common.AppToast;
import com.xw.common.adapter.SelectableAdapter;
import com.xw.common.util.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.ui.study.subject14.setting.QuestionPrefs;
import com.zalvino.student.ui.study.subject14.setting.TextSizeHelper;
import com.zalvino.student.util.GlideHelper;

import java.util.List;

public class BasicQuestionFragment extends Fragment implements QuestionFragmentInterface {
  private static final String ARG_QUESTION = "paramQuestion";
  private static final String ARG_MODE = "isStudyMode";
  private static final String ARG_INDEX = "index";
  private static final String ARG_MOCK_TEST = "isMockTest";

  private Question question = null;
  private boolean isStudyMode = false;
  private boolean isMockTest = false;
  private int position = -1;

  private OnQuestionFragmentListener mListener;
  private TextSizeHelper textSizeHelper;
  private ImageView ivQuestionGif;
  private ImageView ivQuestionImage;
  private TextView tvQuestionContent;
  private TextView btnQuestionConfirm;
  private RecyclerView rvOptions;
  private SelectableAdapter answerOptionAdapter;
  private SelectableAdapter rightOptionAdapter;
  private TextView tvRightOptions;
  private TextView tvQuestionKey;
  private RatingBar rbDifficultLevel;
  private TextView tvWrongTimes;
  private TextView tvErrorRate;
  private ViewGroup layQuestionKey;
  private ViewGroup layStatistics;
  PhotoViewPopupWindow photoViewPopupWindow;
  private boolean isCreated = false;

  /**
   * The framework recreates fragments through this constructor, so all state must travel in the
   * arguments bundle set by the factory methods.
   */
  public BasicQuestionFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of this fragment using the provided
   * parameters.
   *
   * @param question  target question.
   * @return A new instance of fragment.
   */
  public static BasicQuestionFragment newInstance(Question question, int position) {
    // Delegates with isMode false, so the fragment starts in answering mode rather than study
    // mode.
    return newInstance(question, position, false);
  }

  /**
   * Use this factory method to create a new instance of this fragment using the provided
   * parameters.
   *
   * @param question  target question.
   * @param isMode    {true for study Mode and vice versa}.
   * @return A new instance of fragment.
   */
  public static BasicQuestionFragment newInstance(Question question, int position, boolean isMode) {
    BasicQuestionFragment fragment = new BasicQuestionFragment();
    Bundle arg = new Bundle();
    arg.putSerializable(ARG_QUESTION, question);
    arg.putBoolean(ARG_MODE, isMode);
    arg.putInt(ARG_INDEX, position);
    fragment.setArguments(arg);
    return fragment;
  }

  /**
   * Use this factory method to create a new mock test instance of this fragment using the provided
   * parameters.
   *
   * @param question  target question.
   * @return A new instance of fragment.
   */
  public static BasicQuestionFragment newMockTestInstance(Question question, int position) {
    // Sets the mock-test flag but not ARG_MODE, so onCreate reads study mode as false. Once such a
    // question is answered, updateAnswered always shows the answer key.
    BasicQuestionFragment fragment = new BasicQuestionFragment();
    Bundle arg = new Bundle();
    arg.putSerializable(ARG_QUESTION, question);
    arg.putBoolean(ARG_MOCK_TEST, true);
    arg.putInt(ARG_INDEX, position);
    fragment.setArguments(arg);
    return fragment;
  }

  /**
   * Overwrites entries in the existing bundle only, and does nothing if no arguments were ever
   * set. The fields read in onCreate are not touched here, so the new values take effect only on
   * the next onCreate. The mock-test flag is left as it was.
   */
  public void updateArguments(Question question, int position, boolean isMode) {
    Bundle arg = getArguments();
    if (null != arg) {
      arg.putSerializable(ARG_QUESTION, question);
      arg.putBoolean(ARG_MODE, isMode);
      arg.putInt(ARG_INDEX, position);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (null != arguments) {
      question = (Question) arguments.getSerializable(ARG_QUESTION);
      isStudyMode = arguments.getBoolean(ARG_MODE, false);
      isMockTest = arguments.getBoolean(ARG_MOCK_TEST, false);
      // Defaults to -1 when the factory did not store an index.
      position = arguments.getInt(ARG_INDEX, -1);
    }
    // Created here so that it already exists when onViewCreated registers the text views into it.
    textSizeHelper = new TextSizeHelper();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.student__fragment_question, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
//    inits
    ivQuestionGif = view.findViewById(R.id.question_gif);
    ivQuestionImage = view.findViewById(R.id.question_image);
    tvQuestionContent = view.findViewById(R.id.question_content);
    rvOptions = view.findViewById(R.id.rv_question_options);

    rvOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
    btnQuestionConfirm = view.findViewById(R.id.btn_question_confirm);
    // The confirm button matters only for multiple-choice questions; setupMode shows or hides it.
    btnQuestionConfirm.setOnClickListener(onMultiAnsweredListener);
    tvRightOptions = view.findViewById(R.id.tv_right_options);
    tvQuestionKey = view.findViewById(R.id.question_key);
    rbDifficultLevel = view.findViewById(R.id.rb_difficult_level);
    tvWrongTimes = view.findViewById(R.id.tv_my_wrong_times);
    tvErrorRate = view.findViewById(R.id.tv_error_rate);
    layQuestionKey = view.findViewById(R.id.lay_question_answer_key);
    layStatistics = view.findViewById(R.id.lay_question_statistics);

//    设置TextSize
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
    // setUserVisibleHint checks this flag before touching views, because a pager may call it
    // before the views exist.
    isCreated = true;
//    refresh view.
    refresh();
  }

  /**
   * The order matters. displayQuestionInfo builds the adapters that setupMode attaches and that
   * setTextSizeOffset then resizes. Running setupMode first would attach the adapters from an
   * earlier call, or none at all.
   */
  protected void refresh() {

    displayQuestionInfo(question);

    setupMode(isStudyMode);

    setTextSizeOffset(QuestionPrefs.getInstance(getActivity()).getTextSizeOffset());
  }

  /**
   * 设置模式
   *
   * @param isStudyMode <pre>{true} for study mode</pre>.
   */
  @Override
  public void setupMode(boolean isStudyMode) {
    // Study mode attaches the read-only adapter that marks the correct options and disables the
    // list. Answering mode attaches the selectable adapter.
    rvOptions.setAdapter(isStudyMode ? rightOptionAdapter : answerOptionAdapter);
    rvOptions.setEnabled(!isStudyMode);

    if (isStudyMode) {

      setDisplayAnswerKey(true);
    } else {
//      判断是否已经回答过了
      if (!question.hasAnswered()) {
//      Hide the answer key until the question is answered
        setDisplayAnswerKey(false);

        // Clears any earlier selection and result marks, so an unanswered question shows plain
        // options even when the adapter is reused.
        if (answerOptionAdapter instanceof OptionAdapter) {
          ((OptionAdapter) answerOptionAdapter).setAnsweredOption(null);
          ((OptionAdapter) answerOptionAdapter).displayAnsweredResult(false);
        }

      } else {
        // For an already answered question, restores the saved selection and the matching
        // answer-key visibility.
        updateAnswered();
      }
    }
//    多选题未有回答之前可以选择
    if (!QuestionType.MULTI.equals(question.type) || question.hasAnswered() || isStudyMode) {
      // The button is visible only for an unanswered multiple-choice question in answering mode. A
      // single-choice question always hides it, because its answer is registered on the tap
      // itself.
      btnQuestionConfirm.setVisibility(View.GONE);
    } else {
      btnQuestionConfirm.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The key is shown in mock tests, or whenever the stored selection is wrong, and is hidden after
   * a correct practice answer. For example, if the rights are A and C and only A was selected, the
   * check fails and the key becomes visible.
   */
  public void updateAnswered() {
    if (isMockTest || !QuestionUtil.checkRightWithOptions(question.getRights(), question.selectedOptionList)) {
      setDisplayAnswerKey(true);
    } else {
//      A right answer outside mock tests hides the answer key
      setDisplayAnswerKey(false);
    }

    // Pushes the stored selection back into the answering adapter and switches it to show right
    // and wrong marks.
    if (answerOptionAdapter instanceof OptionAdapter) {
//      update selected options.
      ((OptionAdapter) answerOptionAdapter).setAnsweredOption(question.selectedOptionList);
//      display result.
      ((OptionAdapter) answerOptionAdapter).displayAnsweredResult(true);
    }
  }

  @Override
  public void setTextSizeOffset(float offset) {
//    set the fragment text size
    updateCurrentTextSize(offset);
//    set options list text size.
    if (answerOptionAdapter instanceof OptionAdapter) {
      ((OptionAdapter) answerOptionAdapter).setTextSizeOffset(offset);
    }
    // Both adapters are resized, so switching between study and answering mode keeps the same text
    // size.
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
   * Builds fresh adapters on every call, which drops any selection held by the previous ones. An
   * earlier answer reappears only through updateAnswered, which reads question.selectedOptionList.
   */
  private void displayQuestionInfo(Question question) {
    if (question != null) {
//      question item.
      setupContent(question);
      setupImage(question.contentImg);

      if (QuestionType.MULTI.equals(question.type)) {
        // The multiple-choice adapter gets no selection listener; its answer is submitted only
        // through the confirm button.
        answerOptionAdapter = new MultiOptionAdapter();
        rightOptionAdapter = new MultiOptionAdapter(true);
      } else {
        answerOptionAdapter = new SingleOptionAdapter();
//        选择改变监听
        answerOptionAdapter.setOnItemSelectChangeListener(onOptionSelectedListener);
        rightOptionAdapter = new SingleOptionAdapter(true);
      }

      // When optionList is null, both adapters stay empty and the right-options text keeps
      // whatever it held before.
      if (question.optionList != null) {
        answerOptionAdapter.clear();
        answerOptionAdapter.addAll(question.optionList);
        rightOptionAdapter.clear();
        rightOptionAdapter.addAll(question.optionList);
//      Display the rights
        TextViewUtils.setTextOrEmpty(tvRightOptions, QuestionUtil.getRightsString(question.optionList, ", "));
      }

      rbDifficultLevel.setRating(question.difficultLevel);
      // setTextOrEmpty is used so that a missing analysis leaves the key area blank.
      TextViewUtils.setTextOrEmpty(tvQuestionKey, question.analsis);
    }
  }

  /**
   * Chooses among four cases. An empty path hides both views. A GIF shows the animated view. An
   * mp4 hides both views, so no frame is drawn here. Any other path shows the still image and
   * makes it tappable to enlarge.
   */
  private void setupImage(final String contentImg) {
//          display the image
    if (TextUtils.isEmpty(contentImg)) {
      ivQuestionGif.setVisibility(View.GONE);
      ivQuestionImage.setVisibility(View.GONE);
    } else {
      if (QuestionUtil.isGif(contentImg)) {
        ivQuestionGif.setVisibility(View.VISIBLE);
        ivQuestionImage.setVisibility(View.GONE);
        GlideHelper.loadGifIntoView(this, question.contentImg, ivQuestionGif, R.mipmap.student__load_img_def);
      } else if (QuestionUtil.isMp4(contentImg)) {
        ivQuestionImage.setVisibility(View.GONE);
        ivQuestionGif.setVisibility(View.GONE);
      } else {
        ivQuestionGif.setVisibility(View.GONE);
        ivQuestionImage.setVisibility(View.VISIBLE);
        GlideHelper.loadIntoView(getActivity(), question.contentImg, ivQuestionImage, R.mipmap.student__load_img_def);
        // The listener captures contentImg, so a tap enlarges the image that was current when this
        // listener was set.
        ivQuestionImage.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showImageDetail(ivQuestionImage, contentImg);
          }
        });
      }
    }
  }

  /**
   * The popup is created once, with the first image path it is given, and reused after that. No
   * second popup opens while one is already showing.
   */
  private void showImageDetail(ImageView ivQuestionImage, String contentImg) {
    if (null == photoViewPopupWindow || !photoViewPopupWindow.isShowing()) {
      if (photoViewPopupWindow == null) {
        photoViewPopupWindow = new PhotoViewPopupWindow(getActivity(), contentImg);
      }
      photoViewPopupWindow.showAtLocation(ivQuestionImage);
    }
  }

  private void setupContent(Question question) {
    // The position is passed along with the question so that the content rendering can use the
    // page index.
    QuestionUtil.updateQuestionContent(tvQuestionContent, position, question);
  }

  /**
   * selected options listener.
   */
  private SelectableAdapter.OnItemSelectChangeListener onOptionSelectedListener
      = new SelectableAdapter.OnItemSelectChangeListener() {
    @Override
    public void onSelectChange(View itemView, SelectableAdapter adapter, int position, boolean selected) {
      if (answerOptionAdapter instanceof OptionAdapter) {
        // doneAnswer hands back the options chosen in the adapter, and these become the submitted
        // answer.
        List<Option> options = ((OptionAdapter) answerOptionAdapter).doneAnswer();
        onQuestionAnswered(options);
      }
    }
  };

  /**
   * multi options listener.
   */
  private View.OnClickListener onMultiAnsweredListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      final List<Integer> selectedItems = answerOptionAdapter.getSelectedItems();
      // Fewer than two ticked options is rejected with a toast asking for at least two answers.
      // For example, one ticked option gives the toast and stores nothing.
      if (selectedItems == null || selectedItems.size() < 2) {
        AppToast.makeText(getActivity(), "请至少选择两个答案");
      } else {
        if (answerOptionAdapter instanceof OptionAdapter) {
          List<Option> options = ((OptionAdapter) answerOptionAdapter).doneAnswer();
          onQuestionAnswered(options);
        }
      }
    }
  };

  /**
   * process question answer event
   *
   * @param selectedOptions selected options.
   */
  protected void onQuestionAnswered(List<Option> selectedOptions) {
    // Correctness is computed before saving, because setSelectedOptions stores it alongside the
    // options.
    boolean isRight = QuestionUtil.checkRightWithOptions(question.getRights(), selectedOptions);
//    save the selected options;
    question.setSelectedOptions(selectedOptions, isRight);
    updateAnswered();
    // Hiding the button after submission stops a multiple-choice answer from being sent twice.
    btnQuestionConfirm.setVisibility(View.GONE);
//    通知回答题
    if (mListener != null) {
      // mListener is null when the host does not implement the interface, so the answer is then
      // only stored locally.
      mListener.onAnswerQuestion(question, position, isRight);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only a host context implementing OnQuestionFragmentListener receives answer events.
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
    // isMockTest is not saved here; it is read back from the arguments in onCreate instead.
    outState.putSerializable(ARG_QUESTION, question);
    outState.putBoolean(ARG_MODE, isStudyMode);
    outState.putInt(ARG_INDEX, position);
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // Restores from saved state only when onCreate found no question in the arguments. Otherwise
    // the arguments win, and refresh has already run in onActivityCreated.
    if (null != savedInstanceState && question == null) {
      question = (Question) savedInstanceState.getSerializable(ARG_QUESTION);
      isStudyMode = savedInstanceState.getBoolean(ARG_MODE, false);
      position = savedInstanceState.getInt(ARG_INDEX, -1);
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
    // Cleared so that no answer callbacks reach an activity the fragment is no longer attached to.
    mListener = null;
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Redraw the question text when the page becomes visible.
    if (isVisibleToUser && isCreated) {
      // Forces the question text to redraw when its page becomes visible.
      tvQuestionContent.invalidate();
    }
  }
}
