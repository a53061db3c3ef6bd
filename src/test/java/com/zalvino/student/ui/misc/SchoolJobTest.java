/*
 * Drives the school tab, the coach list and detail screens, and the complaint and evaluation
 * forms, then checks what the backend stored through JourneyRoutes. The backend keeps records from
 * earlier tests, so each test reads the last stored record or compares counts taken before and
 * after. Login and tab opening reuse JourneyJobTest's static helpers. menuItem opens a banner's
 * popup menu and returns the row with a given text. find walks the view tree for the first view of
 * a type, and fetch reads a page over HTTP.
 */
package com.zalvino.student.ui.misc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvino.student.AppTestBase;
import com.zalvino.student.R;
import com.zalvino.student.ui.MainActivity;
import com.zalvino.student.ui.evaluate.EvaluateCoachActivity;
import com.zalvino.student.ui.evaluate.EvaluateSchoolActivity;
import com.zalvino.student.ui.journey.JourneyJobTest;
import com.zalvino.student.ui.mine.CoachListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.JourneyRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The school tab, my coaches, complaints and evaluations against the backend
 * stand-in. The stand-in keeps what earlier tests stored, so each test looks at its own records.
 */
public class SchoolJobTest extends AppTestBase {

    // ---- the jobs ----

    @Test
    public void browseMySchoolsPage() throws Exception {
        MainActivity main = openSchoolTab();
        // The school tab is expected to load this school's detail page, with schid 301.
        String page = JourneyRoutes.of(backend).pagesUrl() + "/school/detail?schid=301";
        // A one-slot array lets the lambda hand the WebView it found back to the check on the next
        // line.
        final WebView[] web = new WebView[1];
        waitUntil("the school page", () -> {
            // The WebView is searched for again on every poll, because the tab may add it only
            // after its data loads.
            web[0] = find(main.getWindow().getDecorView(), WebView.class);
            // Robolectric's shadow records the last URL requested, so the page is identified
            // without rendering it.
            return web[0] != null && page.equals(Shadows.shadowOf(web[0]).getLastLoadedUrl());
        });
        // the page the stand-in serves there is the school's
        String html = fetch(page);
        assertTrue(html.contains("<h1>东湖驾校</h1>"));
        assertTrue(html.contains("王建国"));
    }

    @Test
    public void shareTheSchoolPageToWechat() {
        MainActivity main = openSchoolTab();
        menuItem(main.findViewById(R.id.banner), "分享").performClick();
        // The share choice is a list AlertDialog. This test picks item 0; the coach test picks
        // item 1.
        ShadowAlertDialog choice = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("分享到", choice.getTitle().toString());
        choice.clickOnItem(0);
        // no WeChat here: the share stops at WechatShareManager's answer
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void complainAboutMySchool() {
        MainActivity main = openSchoolTab();
        menuItem(main.findViewById(R.id.banner), "投诉").performClick();
        ComplaintAgainstSchoolActivity complaint = follow(ComplaintAgainstSchoolActivity.class);
        RecyclerView tags = complaint.findViewById(R.id.rv_complaint_tag);
        // Waits until three tag rows are attached before clicking the second one.
        waitUntil("the complaint tags", () -> tags.getChildCount() == 3);
        tags.getChildAt(1).performClick();
        ((EditText) complaint.findViewById(R.id.et_content)).setText("约好的课时被取消了");
        complaint.findViewById(R.id.btn_confirm).performClick();
        // The confirm button opens a dialog, and its positive button sends the complaint.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitUntil("the complaint", () -> "已提交投诉".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject stored = last(JourneyRoutes.of(backend).complaints());
        assertEquals("school", stored.get("targettype").getAsString());
        assertEquals("约好的课时被取消了", stored.get("content").getAsString());
        // Clicking tag row 1 is expected to store tag id 2602.
        assertEquals(2602, stored.getAsJsonArray("tags").get(0).getAsInt());
        // After a successful submission the complaint screen closes.
        assertTrue(complaint.isFinishing());
    }

    @Test
    public void evaluateMySchool() throws Exception {
        MainActivity main = openSchoolTab();
        menuItem(main.findViewById(R.id.banner), "评价").performClick();
        EvaluateSchoolActivity evaluate = follow(EvaluateSchoolActivity.class);
        RecyclerView tags = evaluate.findViewById(R.id.rvTags);
        waitUntil("the evaluation tags", () -> tags.getChildCount() == 3);
        // The first evaluation tag is selected before the three ratings and the text are filled
        // in.
        tags.getChildAt(0).performClick();
        ((RatingBar) evaluate.findViewById(R.id.rbHardware)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.rbService)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.rbEducation)).setRating(3);
        ((EditText) evaluate.findViewById(R.id.etContent)).setText("教练很耐心");
        evaluate.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the evaluation", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject stored = last(JourneyRoutes.of(backend).evaluations());
        assertEquals("school", stored.get("targettype").getAsString());
        // The hardware rating of 5 is stored as a number.
        assertEquals(5, stored.get("hardwareoverall").getAsInt());
        // The school evaluation is expected to be stored with phase "2", as a string.
        assertEquals("2", stored.get("phase").getAsString());
        // the school's page lists it
        assertTrue(fetch(JourneyRoutes.of(backend).pagesUrl() + "/school/detail?schid=301").contains("<li>教练很耐心</li>"));
    }

    @Test
    public void mySchoolScreen() {
        MainActivity main = openMineTab();
        main.findViewById(R.id.mine_my_school).performClick();
        SchoolDetailActivity school = follow(SchoolDetailActivity.class);
        WebView web = school.findViewById(R.id.web_view);
        // The URL comes from the string resource with schid=301 appended.
        assertEquals(school.getString(R.string.school_detail_url) + "?schid=301", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void myCoachesAndCallingOne() {
        CoachListActivity coaches = openCoachList();
        RecyclerView rv = coaches.findViewById(R.id.rv_coaches);
        // The student is expected to have exactly two coaches.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("王建国", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        rv.getChildAt(0).findViewById(R.id.iv_phone).performClick();
        // Robolectric records started activities instead of opening them, so the dial intent can
        // be read back.
        Intent dial = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone number becomes a tel: URI that only opens the dialer.
        assertEquals("tel:13900000501", dial.getData().toString());
    }

    @Test
    public void aCoachsPageAndSharingIt() {
        CoachDetailActivity coach = openCoach(0);
        WebView web = coach.findViewById(R.id.web_view);
        // Row 0 is expected to be coach 501, whose page URL carries that id.
        assertEquals(coach.getString(R.string.coach_detail_url) + "?id=501", Shadows.shadowOf(web).getLastLoadedUrl());
        menuItem(coach.findViewById(R.id.banner), "分享").performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void complainAboutACoach() {
        CoachDetailActivity coach = openCoach(1);
        menuItem(coach.findViewById(R.id.banner), "投诉").performClick();
        ComplaintAgainstCoachActivity complaint = follow(ComplaintAgainstCoachActivity.class);
        // Row 1 opens the second coach; the form shows their name, and the complaint targets id
        // 502.
        assertEquals("刘芳", ((TextView) complaint.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView tags = complaint.findViewById(R.id.rv_complaint_tag);
        waitUntil("the complaint tags", () -> tags.getChildCount() == 3);
        tags.getChildAt(1).performClick();
        complaint.findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitUntil("the complaint", () -> "已提交投诉".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject stored = last(JourneyRoutes.of(backend).complaints());
        assertEquals("coach", stored.get("targettype").getAsString());
        assertEquals("502", stored.get("targetid").getAsString());
        // Tag row 1 on this form is expected to store tag id 2802.
        assertEquals(2802, stored.getAsJsonArray("tags").get(0).getAsInt());
    }

    @Test
    public void evaluateACoach() {
        CoachDetailActivity coach = openCoach(0);
        menuItem(coach.findViewById(R.id.banner), "评价").performClick();
        EvaluateCoachActivity evaluate = follow(EvaluateCoachActivity.class);
        RecyclerView tags = evaluate.findViewById(R.id.rvTags);
        waitUntil("the evaluation tags", () -> tags.getChildCount() == 3);
        ((Spinner) evaluate.findViewById(R.id.spinner)).setSelection(1);
        ((RatingBar) evaluate.findViewById(R.id.rbHardware)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.rbService)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.rbEducation)).setRating(5);
        // The third tag is clicked after the spinner and ratings are set.
        tags.getChildAt(2).performClick();
        evaluate.findViewById(R.id.btnSubmit).performClick();
        waitUntil("the evaluation", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject stored = last(JourneyRoutes.of(backend).evaluations());
        assertEquals("coach", stored.get("targettype").getAsString());
        assertEquals("501", stored.get("targetid").getAsString());
        // With spinner index 1 selected, the stored phase is expected to be "3".
        assertEquals("3", stored.get("phase").getAsString());
        // Tag row 2 is expected to store tag id 2703.
        assertEquals(2703, stored.getAsJsonArray("tags").get(0).getAsInt());
    }

    // ---- the checks ----

    @Test
    public void evaluationNeedsRatingsAndContent() {
        MainActivity main = openSchoolTab();
        menuItem(main.findViewById(R.id.banner), "评价").performClick();
        EvaluateSchoolActivity evaluate = follow(EvaluateSchoolActivity.class);
        // Counted up front, because the backend keeps evaluations from earlier tests.
        int before = JourneyRoutes.of(backend).evaluations().size();
        ((EditText) evaluate.findViewById(R.id.etContent)).setText("很好");
        evaluate.findViewById(R.id.btnSubmit).performClick();
        // Ratings are checked before content, so text alone is rejected with the rating message.
        assertEquals("请先进行驾校评分", ShadowToast.getTextOfLatestToast());

        ((RatingBar) evaluate.findViewById(R.id.rbHardware)).setRating(3);
        ((RatingBar) evaluate.findViewById(R.id.rbService)).setRating(3);
        ((RatingBar) evaluate.findViewById(R.id.rbEducation)).setRating(3);
        ((EditText) evaluate.findViewById(R.id.etContent)).setText("  ");
        // Once the ratings are set, whitespace-only content counts as empty.
        evaluate.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择或输入评价内容", ShadowToast.getTextOfLatestToast());
        idle(300);
        // The unchanged count shows that neither attempt reached the backend.
        assertEquals(before, JourneyRoutes.of(backend).evaluations().size());
        assertFalse(evaluate.isFinishing());
    }

    @Test
    public void complaintNeedsTextOrATag() {
        MainActivity main = openSchoolTab();
        menuItem(main.findViewById(R.id.banner), "投诉").performClick();
        ComplaintAgainstSchoolActivity complaint = follow(ComplaintAgainstSchoolActivity.class);
        int before = JourneyRoutes.of(backend).complaints().size();
        ((EditText) complaint.findViewById(R.id.et_content)).setText("   ");
        complaint.findViewById(R.id.btn_confirm).performClick();
        // The confirmation dialog appears even for empty input; the content check runs only after
        // confirming.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Whitespace-only text with no tag selected gives this message.
        assertEquals("请填写投诉内容或至少选择一个标签", ShadowToast.getTextOfLatestToast());
        idle(300);
        assertEquals(before, JourneyRoutes.of(backend).complaints().size());
        assertFalse(complaint.isFinishing());
    }

    // ---- helpers ----

    private static MainActivity openSchoolTab() {
        // Logs in through JourneyJobTest before MainActivity is launched, so the tab opens for
        // that student.
        JourneyJobTest.logIn("13800000001", "abc123");
        MainActivity main = launch(MainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_main_school_detail)).performClick();
        idle(500);
        JourneyJobTest.drainStarted();
        return main;
    }

    private static MainActivity openMineTab() {
        JourneyJobTest.logIn("13800000001", "abc123");
        // Reuses JourneyJobTest's Mine tab opening after the same login.
        return JourneyJobTest.openMineTab();
    }

    private static CoachListActivity openCoachList() {
        MainActivity main = openMineTab();
        main.findViewById(R.id.mine_my_coach).performClick();
        CoachListActivity coaches = follow(CoachListActivity.class);
        RecyclerView rv = coaches.findViewById(R.id.rv_coaches);
        // Waits until at least one coach row is attached.
        waitUntil("my coaches", () -> rv.getChildCount() > 0);
        return coaches;
    }

    private static CoachDetailActivity openCoach(int row) {
        CoachListActivity coaches = openCoachList();
        RecyclerView rv = coaches.findViewById(R.id.rv_coaches);
        // Both rows must be attached, because the caller may ask for row 1.
        waitUntil("both coaches", () -> rv.getChildCount() == 2);
        rv.getChildAt(row).performClick();
        return follow(CoachDetailActivity.class);
    }

    /** Opens the banner's menu and returns its row with this title */
    private static View menuItem(View banner, String title) {
        // The banner's right icon opens the popup menu.
        banner.findViewById(R.id.right_icon).performClick();
        // A one-slot array lets the lambda keep the popup it found for use after the wait.
        final PopupWindow[] menu = new PopupWindow[1];
        waitUntil("the menu", () -> {
            menu[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // isShowing rules out an earlier popup that has already been dismissed.
            return menu[0] != null && menu[0].isShowing();
        });
        // The content view is expected to be a ViewGroup whose direct children are the menu rows.
        ViewGroup rows = (ViewGroup) menu[0].getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row matches when any text it collects contains the title, so a longer label also
            // matches.
            if (JourneyJobTest.texts(rows.getChildAt(i)).contains(title)) {
                return rows.getChildAt(i);
            }
        }
        // The failure message lists every text in the menu, to show what was there instead.
        throw new AssertionError("no menu item " + title + " in " + JourneyJobTest.texts(rows));
    }

    /**
     * The cast is checked by isInstance just below, so the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search: the view itself is tested before its children, and the first match
        // in child order wins. Returns null when nothing matches.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JsonObject last(List<JsonObject> list) {
        // An empty list fails with an assertion instead of an index error.
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // try-with-resources closes the input stream even when reading fails.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies the response in chunks of up to 4096 bytes until read reports no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Decodes the body as UTF-8, whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
