/*
 * Loads driving-test questions from the database and turns each ImageTextTopic record into a
 * Question whose options are lettered by their position. Each loader has a blocking form and an
 * AsyncTask form: the AsyncTask form runs the blocking query in the background and passes the list
 * to a QueryQuestionCallback on the UI thread. The rest of the class compares answered options
 * with the right ones, builds request record items from an answered Question, and draws a
 * question's text with an icon for its type. The ids that convertToQuestion and
 * convertToQuestionOption copy in are the ones the record builders later send back.
 */
package com.zalvino.student.ui.study.subject14.question;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.xw.common.util.TextViewUtils;
import com.zalvino.student.api.data.RequestMockResult;
import com.zalvino.student.api.data.RequestQuestionRecord;
import com.zalvino.student.db.DBManager;
import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.entity.ImageTextTopic;
import com.zalvino.student.entity.ImageTextTopicAnswer;
import com.zalvino.student.entity.Subject;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.util.ArrayList;
import java.util.List;

public class QuestionUtil {

    /**
     * 获取正确答案的拼接文本
     */
    public static String getRightsString(List<QuestionOption> options, String separator) {
        // Every right option is appended followed by the separator, and the last separator is then
        // cut off. Example: A and C right with separator "," gives "A,C," and then "A,C". A null
        // list, or one with no right option, returns "".
        StringBuffer result = new StringBuffer();
        if (options != null) {
            for (QuestionOption answer : options) {
                if (answer.right) {
                    result.append(answer.option).append(separator);
                }
            }
        }
        if (result.length() == 0) {
            return "";
        }
        return result.toString().substring(0, result.length() - separator.length());
    }

    /**
     * 判断是否是gif图片
     */
    public static boolean isGif(String url) {
        // The check ignores case, so ".gif" and ".Gif" both match. The url must not be null,
        // because toUpperCase is called on it.
        return url.toUpperCase().endsWith(".GIF");
    }

    /**
     * 判断是否是MP4视频
     */
    public static boolean isMp4(String url) {
        return url.toUpperCase().endsWith(".MP4");
    }

    /**
     * 提取选项列表中的选项标识
     */
    public static List<Option> convertOptions(List<QuestionOption> options) {
        // Keeps the option identifier of every entry, right or not, in list order. A null list
        // gives an empty list.
        List<Option> result = new ArrayList<>();
        if (options != null) {
            for (QuestionOption answer : options) {
                result.add(answer.option);
            }
        }
        return result;
    }

    /**
     * 判断作答的选项与正确选项是否完全一致
     */
    public static boolean checkRightWithOptions(List<Option> rightList, List<Option> answeredList) {
        // Returns true only when both lists have the same size and each one, after removing every
        // element found in the other, is left empty. Example: right [A,B] and answered [B,A] gives
        // true. Right [A,B] and answered [A,A] gives false, because removing [A,A] from [A,B]
        // leaves [B]. Two empty lists also give false, because removeAll reports no change.
        boolean result = false;
        if (rightList == null || answeredList == null || rightList.size() != answeredList.size()) {
            result = false;
        } else {
            // The work is done on copies, so removeAll never changes the caller's lists.
            List<Option> clonedAnsweredList = new ArrayList<>(answeredList.size());
            clonedAnsweredList.addAll(answeredList);

            List<Option> clonedRightList = new ArrayList<>(rightList.size());
            clonedRightList.addAll(rightList);

            // removeAll drops every occurrence of a matching element, which is why duplicates in
            // one list can empty it while the other list still has elements left.
            boolean removeResult1 = clonedAnsweredList.removeAll(rightList);
            boolean removeResult2 = clonedRightList.removeAll(answeredList);

            if (removeResult1 && removeResult2 && clonedAnsweredList.size() == 0
                    && clonedRightList.size() == 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Builds four fixed sample questions in memory, one true/false, two single-choice with an
     * image and one multiple-choice with three right options, and returns them in the order q3,
     * q2, q1, q4.
     */
    public static List<? extends Question> getTestData() {

        Question q2 = new Question();
        q2.type = QuestionType.JUDGE;
        q2.content = "持有大型客车、牵引车、城市公交车、中型客车、大型货车驾驶证的驾驶人联系电话、从业单位等信息发生变化未及时申报变更信息的，公安机关交通管理部门处二十元以上二百元以下罚款。";
        q2.addOption(new QuestionOption(Option.A, "正确", true));
        q2.addOption(new QuestionOption(Option.B, "错误", false));
        q2.analsis = "持有大型客车、牵引车、城市公交车、中型客车、大型货车驾驶证的驾驶人联系电话、从业单位等信息发生变化未及时申报变更信息的，公" +
                "安机关交通管理部门处二十元以上二百元以下罚款。";
        q2.difficultLevel = 2;

        Question q1 = new Question();
        q1.type = QuestionType.SINGLE;
        q1.content = "这个标志是何含义？";
        q1.contentImg = "http://ww2.sinaimg.cn/large/c05f42f9jw1e2uuwgpda8j.jpg";
        q1.addOption(new QuestionOption(Option.A, "高速公路终点预告", false));
        q1.addOption(new QuestionOption(Option.B, "高速公路入口预告", true));
        q1.addOption(new QuestionOption(Option.C, "高速公路起点预告", false));
        q1.addOption(new QuestionOption(Option.D, "高速公路出口预告", false));
        q1.analsis = "标志已注明是入口";
        q1.difficultLevel = 0;

        Question q3 = new Question();
        q3.type = QuestionType.SINGLE;
        q3.content = "驾驶人在行车中经过积水路面时，要怎样做以保证安全？";
        q3.contentImg = "http://ww4.sinaimg.cn/large/d36f5913gw1f87zsqew9vg208w040hdu.gif";
        q3.addOption(new QuestionOption(Option.A, "特别注意减速慢行", true));
        q3.addOption(new QuestionOption(Option.B, "迅速加速通过", false));
        q3.addOption(new QuestionOption(Option.C, "保持正常车速通过", false));
        q3.addOption(new QuestionOption(Option.D, "低挡加速通过", false));
        q3.analsis = "通过积水路面应减速慢行，避免发生水滑。";
        q3.difficultLevel = 3;

        Question q4 = new Question();
        q4.type = QuestionType.MULTI;
        q4.content = "林某驾车以110公里/小时的速度在城市道路行驶，与一辆机动车追尾后弃车逃离被群众拦下。经鉴定，事发时林某血液中的酒精浓度为135.8毫克/百毫升。林某的主要违法行为是什么？";
        q4.addOption(new QuestionOption(Option.A, "醉酒驾驶", true));
        q4.addOption(new QuestionOption(Option.B, "超速驾驶", true));
        q4.addOption(new QuestionOption(Option.C, "疲劳驾驶", false));
        q4.addOption(new QuestionOption(Option.D, "肇事逃逸", true));
        q4.analsis = "林某的主要违法行为有： \n1、\"以110公里/小时的速度在城市道路行驶\"属于超速行驶； \n2、\"与一辆机动车追尾后弃车逃逸\"属于肇事逃逸； \n3、\"血液中的酒精浓度为135.8毫克/百毫升\"属于醉酒驾驶。";
        q4.difficultLevel = 4;

        List<Question> questionList = new ArrayList<>();
        questionList.add(q3);
        questionList.add(q2);
        questionList.add(q1);
        questionList.add(q4);
        return questionList;
    }

    /**
     * Returns false for every question; nothing is looked up.
     */
    public static boolean hasCollected(Question question) {
        return false;
    }

    public static void asyncGetQuestionsBySubjectAndSection(final Context context, final Subject subject,
                                                            final ChapterType section, final LicenseType licenseType,
                                                            final QueryQuestionCallback callback) {
        // The Context passed to execute is ignored; doInBackground uses the captured arguments.
        // onPostExecute runs on the UI thread, so the callback can touch views. A null callback
        // means the result is dropped.
        AsyncTask<Context, Void, List<Question>> asyncTask = new AsyncTask<Context, Void, List<Question>>() {

            @Override
            protected List<Question> doInBackground(Context... params) {
                return QuestionUtil.getQuestionsBySubjectAndSection(context, subject, section, licenseType);
            }

            @Override
            protected void onPostExecute(List<Question> questions) {
                if (callback != null) {
                    callback.onQueryResult(questions);
                }
            }
        };

        // AsyncTask requires execute to be called from the UI thread, so this method must be
        // called from there too.
        asyncTask.execute(context);
    }

    public static List<Question> getQuestionsBySubjectAndSection(final Context context, final Subject subject,
                                                                 final ChapterType section, final LicenseType licenseType) {
        // Selection and order come from the database query; each record is then converted one to
        // one, keeping that order. The context argument is not used.
        List<ImageTextTopic> allImageTextTopic = DBManager.getInstance().getImageTextTopicByChapterAndSubject(section, subject,
                licenseType);

        List<Question> questionList = new ArrayList<>();
        for (ImageTextTopic imageTextTopic : allImageTextTopic) {
            questionList.add(convertToQuestion(imageTextTopic));
        }

        return questionList;
    }

    /**
     * 异步获取模拟考试科目1试题
     *
     * @param judgementCount     判断题数量
     * @param singleChoiceCount  单选题数量
     * @param multipleChoiceType 多选题数量
     */
    public static void asyncGetMockTestQuestionsSubject1(final Context context, final LicenseType licenseType,
                                                         final int judgementCount, final int singleChoiceCount,
                                                         final int multipleChoiceType, final QueryQuestionCallback callback) {
        // Same AsyncTask pattern as the section loader: the background thread runs the blocking
        // subject-1 query and the callback gets the list on the UI thread.
        AsyncTask<Context, Void, List<Question>> asyncTask = new AsyncTask<Context, Void, List<Question>>() {

            @Override
            protected List<Question> doInBackground(Context... params) {
                return QuestionUtil.getMockTestQuestionsSubject1(context, licenseType, judgementCount, singleChoiceCount, multipleChoiceType);
            }

            @Override
            protected void onPostExecute(List<Question> questions) {
                if (callback != null) {
                    callback.onQueryResult(questions);
                }
            }
        };

        asyncTask.execute(context);
    }

    /**
     * 异步获取模拟考试科目4试题
     *
     * @param judgementCount     判断题数量
     * @param singleChoiceCount  单选题数量
     * @param multipleChoiceType 多选题数量
     */
    public static void asyncGetMockTestQuestionsSubject4(final Context context, final LicenseType licenseType,
                                                         final int judgementCount, final int singleChoiceCount,
                                                         final int multipleChoiceType, final QueryQuestionCallback callback) {
        // Same pattern as the subject-1 loader, but it calls the subject-4 query.
        AsyncTask<Context, Void, List<Question>> asyncTask = new AsyncTask<Context, Void, List<Question>>() {

            @Override
            protected List<Question> doInBackground(Context... params) {
                return QuestionUtil.getMockTestQuestionsSubject4(context, licenseType, judgementCount, singleChoiceCount, multipleChoiceType);
            }

            @Override
            protected void onPostExecute(List<Question> questions) {
                if (callback != null) {
                    callback.onQueryResult(questions);
                }
            }
        };

        asyncTask.execute(context);
    }

    /**
     * 获取模拟考试科目1试题
     *
     * @param judgementCount     判断题数量
     * @param singleChoiceCount  单选题数量
     * @param multipleChoiceType 多选题数量
     */
    public static List<Question> getMockTestQuestionsSubject1(Context context, LicenseType licenseType,
                                                              int judgementCount, int singleChoiceCount, int multipleChoiceType) {
        // The three counts are passed straight to the database layer, which decides which topics
        // are drawn and in what order.
        List<ImageTextTopic> allImageTextTopic = DBManager.getInstance().listMockExamTopicSubject1(licenseType,
                judgementCount,
                singleChoiceCount,
                multipleChoiceType);

        List<Question> questionList = new ArrayList<>();
        for (ImageTextTopic imageTextTopic : allImageTextTopic) {
            questionList.add(convertToQuestion(imageTextTopic));
        }

        return questionList;
    }

    /**
     * 获取模拟考试科目4试题
     *
     * @param judgementCount     判断题数量
     * @param singleChoiceCount  单选题数量
     * @param multipleChoiceType 多选题数量
     */
    public static List<Question> getMockTestQuestionsSubject4(Context context, LicenseType licenseType,
                                                              int judgementCount, int singleChoiceCount, int multipleChoiceType) {
        // Same as the subject-1 loader, but it uses the subject-4 mock exam query.
        List<ImageTextTopic> allImageTextTopic = DBManager.getInstance().listMockExamTopicSubject4(licenseType,
                judgementCount,
                singleChoiceCount,
                multipleChoiceType);

        List<Question> questionList = new ArrayList<>();
        for (ImageTextTopic imageTextTopic : allImageTextTopic) {
            questionList.add(convertToQuestion(imageTextTopic));
        }

        return questionList;
    }

    public static void asyncGetQuestionsById(final Context context, final List<String> idList,
                                             final QueryQuestionCallback callback) {
        // Background lookup by the string ids accepted by getQuestionsById; the list reaches a
        // non-null callback on the UI thread.
        AsyncTask<Context, Void, List<Question>> asyncTask = new AsyncTask<Context, Void, List<Question>>() {

            @Override
            protected List<Question> doInBackground(Context... params) {
                return QuestionUtil.getQuestionsById(context, idList);
            }

            @Override
            protected void onPostExecute(List<Question> questions) {
                if (callback != null) {
                    callback.onQueryResult(questions);
                }
            }
        };

        asyncTask.execute(context);
    }

    public static void asyncGetQuestionsByTopicId(final Context context, final List<Integer> idList,
                                                  final QueryQuestionCallback callback) {
        // Same as asyncGetQuestionsById, but the ids are integer topic ids and go through
        // getQuestionsByTopicId.
        AsyncTask<Context, Void, List<Question>> asyncTask = new AsyncTask<Context, Void, List<Question>>() {

            @Override
            protected List<Question> doInBackground(Context... params) {
                return QuestionUtil.getQuestionsByTopicId(context, idList);
            }

            @Override
            protected void onPostExecute(List<Question> questions) {
                if (callback != null) {
                    callback.onQueryResult(questions);
                }
            }
        };

        asyncTask.execute(context);
    }

    public static List<Question> getQuestionsById(final Context context, final List<String> idList) {
        // Matches records by string id, unlike getQuestionsByTopicId, which matches by integer
        // topic id.
        List<ImageTextTopic> allImageTextTopic = DBManager.getInstance().getImageTextTopicByIds(idList);

        List<Question> questionList = new ArrayList<>();
        for (ImageTextTopic imageTextTopic : allImageTextTopic) {
            questionList.add(convertToQuestion(imageTextTopic));
        }

        return questionList;
    }

    public static List<Question> getQuestionsByTopicId(final Context context, final List<Integer> idList) {
        // Matches records by integer topic id.
        List<ImageTextTopic> allImageTextTopic = DBManager.getInstance().getImageTextTopicByTopicIds(idList);

        List<Question> questionList = new ArrayList<>();
        for (ImageTextTopic imageTextTopic : allImageTextTopic) {
            questionList.add(convertToQuestion(imageTextTopic));
        }

        return questionList;
    }

    /**
     * Question.id takes the topic id and Question.resId takes the record id. getAnswerRecord later
     * sends both back, so swapping them would break the records sent to the server.
     */
    private static Question convertToQuestion(ImageTextTopic imageTextTopic) {
        Question question = new Question();
        question.content = imageTextTopic.title;
        question.analsis = imageTextTopic.topicSummary;
        question.id = imageTextTopic.topicId;
        question.resId = imageTextTopic.id;
        question.contentImg = imageTextTopic.imageUrl;
        question.type = convertToQuestionType(imageTextTopic.topicType);
        question.chapter = imageTextTopic.section;
        if (imageTextTopic.resultItems != null) {
            // Options are lettered by position: item i gets the i-th Option constant in
            // declaration order. Example: three result items get the first three constants.
            for (int i = 0; i < imageTextTopic.resultItems.size(); i ++) {
                QuestionOption questionOption = convertToQuestionOption(imageTextTopic.id, imageTextTopic.resultItems
                        .get(i));
                // Prevents an out-of-range index when there are more answer items than Option
                // constants. Extra items are still added, but no letter is assigned to them here.
                if (i < Option.values().length) {
                    questionOption.option = Option.values()[i];
                }
                question.addOption(questionOption);
            }
        }
        return question;
    }

    /**
     * questionId gets the record id (imageTextTopic.id), not the topic id. The option id stays a
     * string here and is parsed as an int only when records are built.
     */
    private static QuestionOption convertToQuestionOption(String questionId, ImageTextTopicAnswer answer) {
        QuestionOption questionOption = new QuestionOption();
        questionOption.questionId = questionId;
        questionOption.id = answer.id;
        questionOption.right = answer.answerRight();
        // Strips one leading label made of a single A-D, a-d or 1-4 character followed by a dot.
        // Example: "B.Slow down" becomes "Slow down", while "E.Slow down" is left unchanged. The
        // summary must not be null.
        questionOption.content = answer.summary.replaceAll("^[A-Da-d1-4]\\.", "");
        return questionOption;
    }

    /**
     * Only the three listed topic types are mapped. Any other type gives null, and
     * updateQuestionContent then draws nothing. A null topicType throws inside the switch.
     */
    public static QuestionType convertToQuestionType(ImageTextTopic.TopicType topicType) {
        QuestionType questionType = null;
        switch (topicType) {
            case SINGLE_CHOICE:
                questionType = QuestionType.SINGLE;
                break;
            case MULTI_SELECT:
                questionType = QuestionType.MULTI;
                break;
            case JUDGE:
                questionType = QuestionType.JUDGE;
                break;
            default:
                break;
        }

        return questionType;
    }

    /**
     * Any exception while building the item, such as a null chapter or an option id that is not a
     * number, makes the whole method return null instead of a partial item. The student argument
     * is not used.
     */
    public static RequestQuestionRecord.RecordItem getAnswerRecord(String student, Question question) {
        if (question == null) {
            return null;
        }

        try {
            RequestQuestionRecord.RecordItem result = new RequestQuestionRecord.RecordItem();
            result.id = question.id;
            // 1 表示答对, 2 表示答错
            result.right = question.isAnsweredRight ? (short) 1 : (short) 2;
            // Reads chapter.value, so a question without a chapter ends up in the catch block and
            // returns null.
            result.typeId = question.chapter.value;
            result.resid = question.resId;

            if (question.selectedOptionList != null) {
                // Only selected options that still resolve to a QuestionOption add an id; unknown
                // letters are skipped silently.
                for (Option option : question.selectedOptionList) {
                    QuestionOption questionOption = question.getQuestionOption(option);
                    if (questionOption != null) {
                        // Option ids are stored as strings but sent as ints, so a non-numeric id
                        // throws NumberFormatException.
                        result.addResultId(Integer.parseInt(questionOption.id));
                    }
                }
            }

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Like getAnswerRecord, but it leaves out the chapter type and record id and stores the right
     * flag as an int. Any exception gives null.
     */
    public static RequestMockResult.MockRecordItem getMockRecord(Question question) {
        if (question == null) {
            return null;
        }
        try {
            RequestMockResult.MockRecordItem result = new RequestMockResult.MockRecordItem();
            result.id = question.id;
            // 1 表示答对, 2 表示答错
            result.right = question.isAnsweredRight ? 1 : 2;
            if (question.selectedOptionList != null) {
                for (Option option : question.selectedOptionList) {
                    QuestionOption questionOption = question.getQuestionOption(option);
                    if (questionOption != null) {
                        result.addResultId(Integer.parseInt(questionOption.id));
                    }
                }
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 更新显示的问题文本
     */
    public static void updateQuestionContent(TextView tv, int index, Question question) {
        // Questions with an unmapped type are left as they are; without a type there is neither a
        // label nor a drawable.
        if (question.type == null) {
            return;
        }
        ImageSpan span = new ImageSpan(tv.getContext(), question.type.drawableRes, ImageSpan.ALIGN_BASELINE);
        // The text is the type label, then a space, then a 1-based number when index is at least
        // 0, then the content. Example: index 2 gives "<label> 3. <content>", and index -1 leaves
        // out the number. Concatenating the result of Html.fromHtml keeps only its plain text.
        String itemContent = question.type.text + " " + (index >= 0 ? ((index + 1) + ". ") : "") +
                Html.fromHtml(question.content);
        StringBuffer sb = new StringBuffer(itemContent);
        SpannableStringBuilder builder = new SpannableStringBuilder(sb);
        // The span covers characters 0 up to the label length, so the drawable replaces exactly
        // the type label. Because the span is inclusive at its start and exclusive at its end,
        // text typed right after the label stays outside it.
        builder.setSpan(span, 0, question.type.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextViewUtils.setTextOrEmpty(tv, builder);
    }

    /**
     * Receives the converted list on the UI thread after a background query finishes.
     */
    public interface QueryQuestionCallback {

        void onQueryResult(List<Question> questions);
    }
}
