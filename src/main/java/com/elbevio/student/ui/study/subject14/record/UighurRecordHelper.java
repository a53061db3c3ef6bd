/*
 * Turns a question list into RecordGroup entries that track answer results by a 1-based question
 * index, then sums those results. convertToGroups can first group the questions by chapter. It
 * splits each group into pages and gives each page a RecordGroup whose start index continues from
 * the previous page. setAnsweredResult finds a question's group by that index and records the
 * result there. getRightNum and getWrongNum total the counts over all groups.
 */
package com.elbevio.student.ui.study.subject14.record;

import com.elbevio.student.ui.study.subject14.question.UighurQuestion;
import com.xw.common.util.ListUtils;
import com.zalvino.student.entity.ChapterType;
import com.zalvino.student.ui.study.subject14.record.RecordGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UighurRecordHelper {
    /**
     * 生成一个RecordGroup
     *
     * @param questionList
     * @return
     */
    public static RecordGroup convertSingleGroup(List<UighurQuestion> questionList) {
        // Covers the whole list as one group whose start index is 1 and whose size is the list
        // size.
        return new RecordGroup(1, questionList.size());
    }

    /**
     * 将所有的问题分组
     *
     * @param questionList 所有的问题
     * @param splitGroup   true 分组， false 不分组
     * @param numPerPage   每页的问题个数
     * @param outList      输出
     * @return 分组数
     */
    public static int convertToGroups(List<UighurQuestion> questionList, boolean splitGroup, int numPerPage, List<RecordGroup> outList) {
        List<List<UighurQuestion>> groupPage = new ArrayList<>();
        List<List<UighurQuestion>> groupList = new ArrayList<>();
        // Stays 1 when not splitting, so the whole list counts as one group even when it is empty.
        int groupNum = 1;
        if (splitGroup) {
            groupNum = group(questionList, groupList);
        } else {
            // 不分组的时候
            groupList.add(questionList);
        }
        // With numPerPage zero or negative, or with no groups, groupPage stays empty and nothing
        // is added to outList, yet the group count is still returned.
        if (numPerPage > 0 && groupList.size() > 0) {
            for (List<UighurQuestion> group : groupList) {
                List<List<UighurQuestion>> pages = new ArrayList<>();
                ListUtils.splitPage(group, pages, numPerPage);
                groupPage.addAll(pages);
            }
        }
        // Indexes are 1-based and run on across pages and chapters: pages of 5, 5 and 3 questions
        // start at 1, 6 and 11. Each page's chapter comes from its first question, so a page must
        // not be empty.
        int startIndex = 1;
        for (List<UighurQuestion> page : groupPage) {
            RecordGroup group = new RecordGroup(page.get(0).chapter, startIndex, page.size());
            outList.add(group);
            startIndex += page.size();
        }
        return groupNum;
    }

    /**
     * 设置某题的回答结果
     *
     * @param recordGroups
     * @param position
     * @param isRight
     */
    public static void setAnsweredResult(List<RecordGroup> recordGroups, int position, boolean isRight) {
        // position is 0-based while group ranges are 1-based, so position 0 maps to index 1. Only
        // the first group whose range holds the index is updated, and an index outside every group
        // changes nothing.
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
     * Groups by chapter in a LinkedHashMap, so the order of the groups follows the order in which
     * chapters first appear in the questions.
     */
    private static int group(List<UighurQuestion> questionList, List<List<UighurQuestion>> outList) {
        Map<ChapterType, List<UighurQuestion>> listMap = new LinkedHashMap<>();
        ListUtils.group(questionList, listMap, new ListUtils.Grouptor<ChapterType, UighurQuestion>() {
            @Override
            public ChapterType getGroupKey(UighurQuestion data) {
                return data.chapter;
            }
        });
        Collection<List<UighurQuestion>> values = listMap.values();
        outList.addAll(values);
        // convertToGroups passes a fresh list, so the size here is the number of distinct
        // chapters.
        return outList.size();
    }

    /**
     * Totals the right answers over all groups; an empty list gives 0.
     */
    public static int getRightNum(List<RecordGroup> recordGroups) {
        int num = 0;
        for (RecordGroup group : recordGroups) {
            num += group.getRightNum();
        }
        return num;
    }

    /**
     * Totals the wrong answers over all groups; an empty list gives 0.
     */
    public static int getWrongNum(List<RecordGroup> recordGroups) {
        int num = 0;
        for (RecordGroup group : recordGroups) {
            num += group.getWrongNum();
        }
        return num;
    }
}
