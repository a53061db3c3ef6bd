/*
 * Loads question rows of UighurQuestionsEntity from the local DBFlow SQLite database, either by
 * id, by q_mid, or as a random sample, and turns each row into a UighurQuestion through
 * convertToQuestion. The three async wrappers run those lookups in an AsyncTask and pass the list
 * to a QueryQuestionCallback on the main thread. The remaining static helpers draw a question's
 * heading into a TextView, compare chosen options with the right ones, build a mock-test record
 * item and join the right option letters into a string. No state is shared between calls; each
 * method works only on its arguments and the database.
 */
package com.elbevio.student.ui.study.subject14.question;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.elbevio.student.TYApp;
import com.elbevio.student.db.QuestionDatabase;
import com.elbevio.student.db.entity.UighurQuestionsEntity;
import com.elbevio.student.db.entity.UighurQuestionsEntity_Table;
import com.xw.common.util.TextViewUtils;
import com.zalvino.student.api.data.RequestMockResult;
import com.zalvino.student.ui.study.subject14.question.Option;
import com.zalvino.student.ui.study.subject14.question.QuestionOption;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.util.ArrayList;
import java.util.List;

public class UighurQuestionUtil {

	/**
	 * Runs the list form of getQuestionById off the main thread. The background step reads the
	 * captured context and idList, not the execute argument, and onPostExecute hands the list to
	 * callback on the main thread only when callback is non-null.
	 */
	public static void asyncGetQuestionsById(final Context context, final List<String> idList, final QueryQuestionCallback callback) {
		AsyncTask<Context, Void, List<UighurQuestion>> asyncTask = new AsyncTask<Context, Void, List<UighurQuestion>>() {
			@Override
			protected List<UighurQuestion> doInBackground(final Context... params) {
				return UighurQuestionUtil.getQuestionById(context, idList);
			}

			@Override
			protected void onPostExecute(final List<UighurQuestion> unknowQuestions) {

				if (callback != null)
					callback.onQueryResult(unknowQuestions);
			}
		};

		asyncTask.execute(context);
	}

	/**
	 * Same pattern as asyncGetQuestionsById, but the background work is getQuestionByQmid for the
	 * given mid.
	 */
	public static void asyncGetQuestionsByQmid(final Context context, final int mid, final QueryQuestionCallback callback) {
		AsyncTask<Context, Void, List<UighurQuestion>> asyncTask = new AsyncTask<Context, Void, List<UighurQuestion>>() {
			@Override
			protected List<UighurQuestion> doInBackground(final Context... params) {
				return UighurQuestionUtil.getQuestionByQmid(context, mid);
			}

			@Override
			protected void onPostExecute(final List<UighurQuestion> unknowQuestions) {

				if (callback != null)
					callback.onQueryResult(unknowQuestions);
			}
		};

		asyncTask.execute(context);
	}

	/**
	 * Same pattern again, with the background work delegated to getUighurMockTestQSubject1 and all
	 * count arguments passed through unchanged.
	 */
	public static void asyncGetMockTestQuestionsSubject1(final Context context, final LicenseType trainType, final int judgeCount,
			final int singleChoiceCount, final int multipleChoiceCount, final QueryQuestionCallback callback) {
		AsyncTask<Context, Void, List<UighurQuestion>> asyncTask = new AsyncTask<Context, Void, List<UighurQuestion>>() {
			@Override
			protected List<UighurQuestion> doInBackground(final Context... params) {
				return UighurQuestionUtil.getUighurMockTestQSubject1(
						context, trainType, judgeCount, singleChoiceCount, multipleChoiceCount);
			}

			@Override
			protected void onPostExecute(final List<UighurQuestion> uQuestions) {

				if (callback != null)
					callback.onQueryResult(uQuestions);
			}
		};

		asyncTask.execute(context);
	}

	public static List<UighurQuestion> getUighurMockTestQSubject1(Context context, LicenseType trainType, int judgeCount,
																  int singleChoiceCount, int multipleChoiceCount) {
		// 随机取100道题，不区分题型数量
		List<UighurQuestionsEntity> allUighurQuestion = SQLite.select()
				.from(UighurQuestionsEntity.class)
				.orderBy(OrderBy.fromString("RANDOM()"))
				.limit(100)
				.queryList();
		// Each row becomes one UighurQuestion in query order, so the returned list holds at most
		// 100 entries and is empty when the table is empty.
		List<UighurQuestion> questionList = new ArrayList<>();
		for (UighurQuestionsEntity questionsEntity : allUighurQuestion) {
			questionList.add(convertToQuestion(questionsEntity));
		}

		return questionList;
	}

	public static List<UighurQuestion> getQuestionByQmid(Context context, int mid) {

		// Every row whose q_mid equals mid is returned; with no match the result is an empty list,
		// not null.
		List<UighurQuestionsEntity> allUighurQuestion = SQLite.select()
				.from(UighurQuestionsEntity.class)
				.where(UighurQuestionsEntity_Table.q_mid.eq(mid))
					.queryList();
		List<UighurQuestion> questionList = new ArrayList<>();
		for (UighurQuestionsEntity questionsEntity : allUighurQuestion) {
			questionList.add(convertToQuestion(questionsEntity));
		}

		return questionList;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for a non-numeric id. A valid id with no
	 * matching row returns null.
	 */
	public static UighurQuestion getQuestionById(String id) {
		UighurQuestionsEntity uighurQuestion = SQLite.select()
				.from(UighurQuestionsEntity.class)
				.where(UighurQuestionsEntity_Table.q_id.eq(Integer.parseInt(id)))
				.querySingle();
		if (uighurQuestion == null) {
			return null;
		}
		return convertToQuestion(uighurQuestion);
	}

	public static List<UighurQuestion> getQuestionById(Context context, List<String> ids) {

		// queries the raw database with an "in" clause built from the ids
		List<UighurQuestion> questionList = new ArrayList<>();
		String valuees = "";
		for (String id : ids) {
			if (TextUtils.isEmpty(valuees))
				valuees = id;
			else
				valuees += "," + id;
		}
		String values[] = new String[]{"(" + valuees + ")"};
		StringBuilder placeholders = new StringBuilder();
		// One bound argument per id keeps the ids out of the SQL text; for ids ["5","9"] the
		// selection becomes "q_id in (?,?)" with args {"5","9"}.
		String[] args = new String[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			if (i > 0)
				placeholders.append(",");
			placeholders.append("?");
			args[i] = String.valueOf(ids.get(i));
		}
		String query = "q_id in (" + placeholders + ")";
		// There is no ORDER BY, so the rows come back in whatever order the database chooses,
		// which may differ from the order of ids. Duplicate ids yield the row only once.
		Cursor cursor = FlowManager.getDatabase(QuestionDatabase.class).getHelper().getDatabase().query(FlowManager.getTableName(UighurQuestionsEntity.class), null, query, args, null, null, null);
		List<UighurQuestionsEntity> result = scanUighurQuestionsEntityCursor(cursor);
		// The cursor is closed only after scanUighurQuestionsEntityCursor has copied every row
		// into entities, because the entities no longer depend on it.
		cursor.close();
		for (UighurQuestionsEntity questionsEntity : result) {
			questionList.add(convertToQuestion(questionsEntity));
		}
		return questionList;
	}

	/**
	 * Copies each remaining cursor row into a new UighurQuestionsEntity, looking up every column
	 * by name. A null cursor gives an empty list.
	 */
	private static List<UighurQuestionsEntity> scanUighurQuestionsEntityCursor(Cursor cursor) {

		List<UighurQuestionsEntity> resultUighurQuestionEntity = new ArrayList<>();
		if (cursor != null) {
			// moveToNext starts before the first row, so the loop visits every row exactly once.
			while (cursor.moveToNext()) {
				UighurQuestionsEntity uighurQuestionsEntity = new UighurQuestionsEntity();
				uighurQuestionsEntity.q_id = cursor.getInt(cursor.getColumnIndex("q_id"));
				uighurQuestionsEntity.q_question = cursor.getString(cursor.getColumnIndex("q_question"));
				uighurQuestionsEntity.q_A = cursor.getString(cursor.getColumnIndex("q_A"));
				uighurQuestionsEntity.q_B = cursor.getString(cursor.getColumnIndex("q_B"));
				uighurQuestionsEntity.q_C = cursor.getString(cursor.getColumnIndex("q_C"));
				uighurQuestionsEntity.q_D = cursor.getString(cursor.getColumnIndex("q_D"));
				uighurQuestionsEntity.q_rightanswer = cursor.getString(cursor.getColumnIndex("q_rightanswer"));
				uighurQuestionsEntity.q_analyze = cursor.getString(cursor.getColumnIndex("q_analyze"));
				uighurQuestionsEntity.q_pic = cursor.getString(cursor.getColumnIndex("q_pic"));
				uighurQuestionsEntity.q_mid = cursor.getInt(cursor.getColumnIndex("q_mid"));
				uighurQuestionsEntity.q_zhonglei = cursor.getInt(cursor.getColumnIndex("q_zhonglei"));
				uighurQuestionsEntity.q_stype = cursor.getInt(cursor.getColumnIndex("q_stype"));
				uighurQuestionsEntity.q_tid = cursor.getInt(cursor.getColumnIndex("q_tid"));
				resultUighurQuestionEntity.add(uighurQuestionsEntity);
			}
		}
		return resultUighurQuestionEntity;
	}

	public static UighurQuestion convertToQuestion(UighurQuestionsEntity uighurQuestions) {
		UighurQuestion question = new UighurQuestion();

		// Question text, analysis and id are copied as-is; the int q_id becomes its decimal
		// string.
		question.content = uighurQuestions.getQ_question();
		question.analsis = uighurQuestions.getQ_analyze();
		question.id = String.valueOf(uighurQuestions.getQ_id());
		if (uighurQuestions.getQ_pic() != null) {
			// contentImg stays unset when q_pic is null; otherwise it is the image base path
			// followed directly by the stored file name.
			question.contentImg = TYApp.IMAGE_BASE_PATH+uighurQuestions.getQ_pic();
		}

		// A q_zhonglei value other than 1, 2 or 3 leaves type null, and updateQuestionContent then
		// draws nothing.
		question.type = convertToQuestionType(uighurQuestions.getQ_zhonglei());

		question.optionList = new ArrayList<>();
		// Option ids 1 to 4 follow the letter order A to D. getMockRecord later parses these ids
		// back to ints.
		QuestionOption optionA = convertToQuestionOption("A", Option.A, uighurQuestions.getQ_A(), String.valueOf(uighurQuestions.getQ_id()), uighurQuestions.q_rightanswer, 1);
		QuestionOption optionB = convertToQuestionOption("B", Option.B, uighurQuestions.getQ_B(), String.valueOf(uighurQuestions.getQ_id()), uighurQuestions.q_rightanswer, 2);
		QuestionOption optionC = convertToQuestionOption("C", Option.C, uighurQuestions.getQ_C(), String.valueOf(uighurQuestions.getQ_id()), uighurQuestions.q_rightanswer, 3);
		QuestionOption optionD = convertToQuestionOption("D", Option.D, uighurQuestions.getQ_D(), String.valueOf(uighurQuestions.getQ_id()), uighurQuestions.q_rightanswer, 4);
		// An option is kept only when its column is non-null and non-empty. For example, a judge
		// question whose C and D columns are empty ends up with just A and B.
		if (optionA != null && !optionA.content.isEmpty()) {
			question.optionList.add(optionA);
		}
		if (optionB != null && !optionB.content.isEmpty()) {
			question.optionList.add(optionB);
		}
		if (optionC != null && !optionC.content.isEmpty()) {
			question.optionList.add(optionC);
		}
		if (optionD != null && !optionD.content.isEmpty()) {
			question.optionList.add(optionD);
		}
		return question;
	}

	/**
	 * Returns null when content is null. Otherwise rightAnswer must be non-null, because contains
	 * is called on it. An option is marked right when its letter appears anywhere in rightAnswer,
	 * so "AC" marks A and C.
	 */
	private static QuestionOption convertToQuestionOption(String indicator, Option option, String content,
	                                                      String questionId, String rightAnswer, int optionId) {
		QuestionOption questionOption = null;
		if (content != null) {
			questionOption = new QuestionOption();
			questionOption.id = String.valueOf(optionId);
			questionOption.option = option;
			questionOption.content = content;
			if (rightAnswer.contains(indicator)) {
				questionOption.right = true;
			}
			questionOption.questionId = String.valueOf(questionId);
		}
		return questionOption;
	}

	// 将题目类型值转换成UighurQuestionType枚举的类型
	public static UighurQuestionType convertToQuestionType(int topicType) {
		// 1:单选 2:多选 3:判断题 其他:null
		UighurQuestionType type = null;

		switch (topicType) {
			case 1:
				type = UighurQuestionType.SINGLE;
				break;
			case 2:
				type = UighurQuestionType.MULTI;
				break;
			case 3:
				type = UighurQuestionType.JUDGE;
				break;
		}

		return type;
	}

	/**
	 * Builds the text as the type label, a space, an optional number and the question text.
	 * position 0 gives "1. ", and a negative position gives no number. Joining Html.fromHtml into
	 * a String keeps only its plain text, so any HTML styling is lost. The image span then covers
	 * exactly the label characters and replaces them with the type's drawable.
	 */
	public static void updateQuestionContent(TextView tv, int position, UighurQuestion question) {

		// With a null type the TextView is left untouched and keeps its previous text.
		if (question.type != null) {
			ImageSpan span = new ImageSpan(tv.getContext(), question.type.drawableRes, ImageSpan.ALIGN_BASELINE);

			String text = question.type.text;
			String content = text + " " + (position >= 0 ? (position + 1) + ". " : "") + Html.fromHtml(question.content);

			StringBuffer sb = new StringBuffer(content);
			SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
			ssb.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			TextViewUtils.setTextOrEmpty(tv, ssb);
		}
	}

	/**
	 * 判断列表rightList和列表answeredList是否相等
	 * 不考虑顺序，只要两个列表的内容是一样的，就认为是相同的
	 *
	 * @param rightList    正确答案的选项列表
	 * @param answeredList 所答的选项列表
	 * @return 两个列表内容一致时返回true
	 */
	public static boolean checkRightWithOptions(final List<Option> rightList, final List<Option> answeredList) {
		boolean result = false;

		// Lists of different sizes, or a null list, return false without comparing contents.
		if (rightList != null && answeredList != null && rightList.size() == answeredList.size()) {
			result = true;

			List<Option> tempAnswered = new ArrayList<Option>(answeredList.size());
			tempAnswered.addAll(answeredList);

			List<Option> tempRight = new ArrayList<Option>(rightList.size());
			tempRight.addAll(rightList);

			// Each list is stripped of every element found in the other. For right [A,C] and
			// answered [C,A], both copies empty out and the result is true. For right [A,B] and
			// answered [A,A], the right copy keeps B and the result is false. Two empty lists give
			// false, because removeAll reports no change.
			boolean resultAnswered = tempAnswered.removeAll(rightList);
			boolean resultRight = tempRight.removeAll(answeredList);

			//如果删除成功，并且两个列表的长度为0，说明两个列表的内容是一模一样的
			if (resultAnswered && resultRight && tempAnswered.size() == 0 && tempRight.size() == 0) {
				result = true;
			} else {
				//如果删除不成功，或者两个列表的长度不等于0，说明两个列表的内容不完全一致
				result = false;
			}
		}

		return result;
	}

	/**
	 * 通过题目的对象获取做题的结果
	 *
	 * @param question 题目
	 * @return 做题记录，出错时为null
	 */
	public static RequestMockResult.MockRecordItem getMockRecord(UighurQuestion question) {
		RequestMockResult.MockRecordItem recordItem = null;

		try {
			// Any exception, such as a non-numeric question id or option id, is caught, and the
			// method returns null instead of a partial record.
			recordItem = new RequestMockResult.MockRecordItem();
			//设置试题ID
			recordItem.id = Integer.parseInt(question.id);
			//判断题目是否正确,1,正确2,错误
			recordItem.right = question.isAnsweredRight ? 1 : 2;
			//得到做的答案的选项列表
			if (question.selectedOptionList != null) {
				// Each selected Option is mapped back to its QuestionOption, and that option's id
				// (1 to 4) is added. Selections with no matching option are skipped.
				for (Option option : question.selectedOptionList) {
					QuestionOption questionOption = question.getQuestionOption(option);
					if (questionOption != null) {
						recordItem.addResultId(Integer.parseInt(questionOption.id));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			recordItem = null;
		}

		return recordItem;
	}

	/**
	 * 得到正确答案
	 *
	 * @param optionList 选项列表
	 * @param split      分隔符
	 * @return 以分隔符连接的正确选项
	 */
	public static String getRightsString(final List<QuestionOption> optionList, final String split) {
		// The string form of each right option is appended followed by split, then the trailing
		// split is cut off. With A and C right and split "," the buffer holds "A,C," and the
		// method returns "A,C". With no right options the buffer stays empty, and it is returned
		// as is.
		StringBuffer sb = new StringBuffer();
		if (optionList != null) {
			for (QuestionOption option : optionList) {
				if (option.right) {
					sb.append(option.option).append(split);
				}
			}
		}
		if (sb.length() < split.length()) {
			return sb.toString();
		}
		return sb.toString().substring(0, sb.length() - split.length());
	}


	/**
	 * The suffix test ignores case, so "a.gif" and "B.GIF" both match. A null path throws.
	 */
	public static boolean isGif(String path) {
		return path.toUpperCase().endsWith(".GIF");
	}

	public static boolean isMp4(String path) {
		return path.toUpperCase().endsWith(".MP4");
	}

	/**
	 * Receives the result list of the async lookups. It is called on the main thread from
	 * onPostExecute.
	 */
	public interface QueryQuestionCallback {
		public void onQueryResult(List<UighurQuestion> unknowQuestions);
	}

}
