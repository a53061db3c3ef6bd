/*
 * Logs a student in, taps a lesson row on the study tab and follows it to an article list, then
 * opens one article. It checks the URL the detail screen's WebView loaded and the resources the
 * backend records as completed for student 20001. For the image-text lesson it also waits for the
 * lesson row's title to show one of two articles read. The RecyclerView is measured and laid out
 * by hand so that its rows get view holders.
 */
package com.zalvino.student.ui.article;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.MediaJobTestBase;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;

import backend.MediaRoutes;

import static org.junit.Assert.assertEquals;

public class ArticleJobTest extends MediaJobTestBase {

    @Test
    public void readImageTextLessonArticles() {
        MainActivity main = logIn();
        tapLesson(main, "lesson-s1-article");
        ArticleListActivity4 list = follow(ArticleListActivity4.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_article_list);
        waitUntil("the article list", () -> rv.getAdapter().getItemCount() == 2);
        // measure(0, 0) passes UNSPECIFIED specs, and the layout gives a 1080×1920 area. Without a
        // layout, findViewHolderForAdapterPosition returns null because no rows are bound.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder second = rv.findViewHolderForAdapterPosition(1);
        assertEquals("跟车距离", ((TextView) second.itemView.findViewById(R.id.item_article_title)).getText().toString());

        second.itemView.performClick();
        ArticleDetailActivity4 detail = follow(ArticleDetailActivity4.class);
        // The detail screen loads the backend's HTML file named after the article's resource id,
        // here res-1012 for the second row.
        assertEquals(backend.url() + "/files/articles/res-1012.html",
                Shadows.shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Comparing with a one-element list requires that exactly this resource, and no other, is
        // recorded as read for the lesson.
        waitUntil("the article counted as read", () ->
                MediaRoutes.of(backend).completedResources("20001", "lesson-s1-article").equals(Arrays.asList("res-1012")));
        // the study tab counts it toward the lesson's progress
        waitUntil("the lesson's progress", () -> "5.安全文明驾驶常识(1/2)".equals(
                ((TextView) lessonRow(main, "lesson-s1-article").findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void readSubject3ExamStrategyArticles() {
        MainActivity main = logIn();
        tapLesson(main, "lesson-s3-strategy");
        Subject3ExamArticleListActivity list = follow(Subject3ExamArticleListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_article_list);
        // only the articles of the student's region
        waitUntil("the exam articles", () -> rv.getAdapter().getItemCount() == 2);
        // Laid out for the same reason as in the first test, so row 0 has a view holder.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        assertEquals("科目三考试流程", ((TextView) first.itemView.findViewById(R.id.item_article_title)).getText().toString());

        first.itemView.performClick();
        ArticleDetailActivity4 detail = follow(ArticleDetailActivity4.class);
        assertEquals(backend.url() + "/files/articles/p3a-01.html",
                Shadows.shadowOf((android.webkit.WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Opening the first exam article must record p3a-01, and only it, as completed for
        // lesson-s3-strategy.
        waitUntil("the article counted as read", () ->
                MediaRoutes.of(backend).completedResources("20001", "lesson-s3-strategy").equals(Arrays.asList("p3a-01")));
    }
}
