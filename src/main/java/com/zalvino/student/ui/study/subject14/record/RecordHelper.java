/*
 * Builds RecordGroup lists from questions and updates them after answers. When asked, questions
 * are first grouped by chapter. Each chapter list is then split into pages with
 * ListUtils.splitPage, and each page becomes one RecordGroup whose start index continues the
 * 1-based numbering of the previous page. The remaining helpers find the group that holds a
 * question, or sum right and wrong counts across groups.
 */
package com.zalvino.student.ui.study.subject14.record;

import com.xw.common.util.ListUtils;
import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.ui.study.subject14.question.Question;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordHelper {
    /**
     * 把List{@link Question}转换成一个{@link RecordGroup}
     *
     * @param questionList 所有题目
     * @return 包含所有题目的RecordGroup
     */
    public static RecordGroup convertSingleGroup(List<Question> questionList) {
        // Covers questions 1 to size; an empty list gives a group with num 0.
        return new RecordGroup(1, questionList.size());
    }

    /**
     * 把{@code questionList}转成对应的{@code outList}
     *
     * @param questionList 输入的题目List
     * @param splitGroup   是否要根据章节分组
     * @param numPerPage   每组的每页显示数量，-1或0:不输出任何RecordGroup
     * @param outList      输出的每页RecordGroup
     * @return 返回共有多少组，即questionList总共有多少个章节组成
     */
    public static int convertToGroups(List<Question> questionList,
                                      boolean splitGroup,
                                      int numPerPage,
                                      List<RecordGroup> outList) {
        List<List<Question>> groupPage = new ArrayList<>();
        List<List<Question>> groupList = new ArrayList<>();
        // Without chapter splitting, the whole list counts as one group, even when it is empty.
        int groupNum = 1;
        if (splitGroup) {
            groupNum = group(questionList, groupList);
        } else {
            groupList.add(questionList);
        }

        //每页分组
        if (numPerPage > 0 && groupList.size() > 0) {
            for (List<Question> group : groupList) {
                List<List<Question>> pages = new ArrayList<>();
                ListUtils.splitPage(group, pages, numPerPage);
                groupPage.addAll(pages);
            }
        }

        //每页题目集合转成一个RecordGroup
        int startIndex = 1;
        for (List<Question> page : groupPage) {
            // The group's chapter is taken from the page's first question; without chapter
            // splitting, a page may hold questions from several chapters. Numbering runs across
            // chapter boundaries: pages of 36, 14 and 30 questions get start indexes 1, 37 and 51.
            RecordGroup group = new RecordGroup(page.get(0).chapter, startIndex, page.size());
            // outList is appended to, not cleared.
            outList.add(group);
            startIndex += page.size();
        }

        // The returned count is the number of chapters (or 1), not pages. It is returned even when
        // numPerPage is 0 or less and outList received nothing.
        return groupNum;
    }

    /**
     * 根据结果来设置对应的RecordGroup
     *
     * @param recordGroups 所有RecordGroup
     * @param position     从0开始
     * @param isRight      是否回答正确
     */
    public static void setAnsweredResult(List<RecordGroup> recordGroups, int position, boolean isRight) {
        // Position 40 becomes question 41, which falls in a group spanning 37 to 72; when no
        // group's inclusive range holds the index, nothing changes.
        int index = position + 1;
        for (int i = 0; i < recordGroups.size(); i++) {
            RecordGroup group = recordGroups.get(i);
            if (index >= group.getStartIndex() && index <= group.getEndIndex()) {
                group.setState(index, isRight);
                break;
            }
        }
    }

    /**
     * 把题目根据章节分类
     *
     * @param questionList 所有题目
     * @param outList      章节分组集合
     * @return 章节组数
     */
    private static int group(List<Question> questionList, List<List<Question>> outList) {
        Map<ChapterType, List<Question>> listMap = new LinkedHashMap<>();

        ListUtils.group(questionList, listMap, new ListUtils.Grouptor<ChapterType, Question>() {
            @Override
            public ChapterType getGroupKey(Question data) {
                return data.chapter;
            }
        });
        final Collection<List<Question>> values = listMap.values();
        // LinkedHashMap values come back in insertion order, so chapter groups keep the order
        // in which their chapters first appear in the input.
        outList.addAll(values);
        // outList is not cleared first, so this count includes anything it already held.
        return outList.size();
    }

    public static int getRightNum(List<RecordGroup> recordGroups) {
        int num = 0;
        for(RecordGroup group:recordGroups){
            num += group.getRightNum();
        }
        return num;
    }

    public static int getWrongNum(List<RecordGroup> recordGroups) {
        int num = 0;
        for(RecordGroup group:recordGroups){
            num += group.getWrongNum();
        }
        return num;
    }
}
