/*
 * Shows the driving-license topics of the study section as a pull-to-refresh panel with seven
 * tappable entries, and opens an article list for the study session behind each one. The session
 * data arrives through setStudyFrame, which stores the course list and fills the "more" title and
 * summary from it. Each tap picks a 1-based session position in the first course's session list. A
 * pull-to-refresh asks StudyFragment4 to request the teaching frame again. isInited reports
 * whether the views are ready, and setRefreshing lets callers stop the refresh spinner.
 */
package com.zalvino.student.ui.study.license;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.util.TextViewUtils;
import com.zalvino.student.R;
import com.zalvino.student.entity.StudyCourse;
import com.zalvino.student.entity.StudySession;
import com.zalvino.student.entity.StudySessionResourceType;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.StudySchemeUpdateEvent;
import com.zalvino.student.ui.article.ArticleListActivity4;
import com.zalvino.student.ui.study.StudyFragment4;

import java.util.ArrayList;
import java.util.List;

public class DrivingLicenseFragment4 extends Fragment
    implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

  /**
   * Course list from the last setStudyFrame call; only its first course is read, and it may be
   * null or empty, in which case every lookup yields no session.
   */
  private List<StudyCourse> StudyCourseList = new ArrayList<>();

  SwipeRefreshLayout swipeRefreshLayout;

  TextView driving_license_more_title;
  TextView driving_license_more_summary;

  /**
   * Set only after initViews has bound every view field.
   */
  private boolean mIsViewInited = false;

  public static DrivingLicenseFragment4 newInstance() {
    return new DrivingLicenseFragment4();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.student__fragment_driving_license, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews(view);
    // The flag is set before the update event is sent, so anything reacting to the event already
    // sees isInited() as true.
    mIsViewInited = true;
    EventManager.sendEvent(new StudySchemeUpdateEvent());
  }

  private void initViews(View view) {
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.lay_refresh);
    swipeRefreshLayout.setOnRefreshListener(this);
    swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.red,
        R.color.colorPrimary, R.color.blue);

    view.findViewById(R.id.driving_license_more).setOnClickListener(this);
    view.findViewById(R.id.driving_license_newbie).setOnClickListener(this);
    view.findViewById(R.id.driving_license_skill).setOnClickListener(this);
    view.findViewById(R.id.driving_license_receive_time).setOnClickListener(this);
    view.findViewById(R.id.driving_license_review).setOnClickListener(this);
    view.findViewById(R.id.driving_license_lose).setOnClickListener(this);
    view.findViewById(R.id.driving_license_replace).setOnClickListener(this);

    driving_license_more_title = (TextView) view.findViewById(R.id.driving_license_more_title);
    driving_license_more_summary = (TextView) view.findViewById(R.id.driving_license_more_summary);
  }

  public boolean isInited() {
    return mIsViewInited;
  }

  /**
   * The null check lets this be called before onViewCreated, when no layout exists yet; the call
   * is then ignored.
   */
  public void setRefreshing(Boolean refreshing) {
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(refreshing);
    }
  }
  @Override public void onRefresh() {
    // The refresh spinner is not stopped here; callers turn it off through setRefreshing.
    StudyFragment4.getInstance().requestTeachingFrame();
  }

  @Override public void onClick(View v) {
    int i = v.getId();
    // Each entry maps to a fixed 1-based session position, so "lose" opens the 6th session of the
    // first course; the positions run 1 to 7 over the seven ids.
    if (i == R.id.driving_license_lose) {
      actionNextView(getStudySessionByIndex(6));
    } else if (i == R.id.driving_license_more) {
      actionNextView(getStudySessionByIndex(1));
    } else if (i == R.id.driving_license_newbie) {
      actionNextView(getStudySessionByIndex(2));
    } else if (i == R.id.driving_license_receive_time) {
      actionNextView(getStudySessionByIndex(4));
    } else if (i == R.id.driving_license_replace) {
      actionNextView(getStudySessionByIndex(7));
    } else if (i == R.id.driving_license_review) {
      actionNextView(getStudySessionByIndex(5));
    } else if (i == R.id.driving_license_skill) {
      actionNextView(getStudySessionByIndex(3));
    }
  }

  public void setStudyFrame(List<StudyCourse> studyCourseList) {
    this.StudyCourseList = studyCourseList;
    // The title and summary are refilled at once from the new list.
    setViewData();
  }

  private void setViewData() {
    setViewTitle(getStudySessionByIndex(1),driving_license_more_title);
    setViewSummary(getStudySessionByIndex(1),driving_license_more_summary);

  }


  /**
   * Positions are 1-based: index 3 needs at least 3 sessions and returns element 2, while a list
   * of 2 returns null. It also returns null for a null or empty course list or a null session
   * list.
   */
  private StudySession getStudySessionByIndex(int index){
    StudySession session = null;
    if (StudyCourseList == null || StudyCourseList.isEmpty()) {
      //none data;
    } else {
      StudyCourse studyCourse = StudyCourseList.get(0);
      if (studyCourse.studySessionList != null && studyCourse.studySessionList.size() >= index) {
        session = studyCourse.studySessionList.get(index -1 );
      }
    }
    return session;
  }

  private void setViewTitle(StudySession studySession, TextView textView) {
    // A missing session leaves the current text as it is rather than clearing it.
    if(studySession != null) {
     textView.setText(studySession.name);
    }
  }

  private void setViewSummary(StudySession studySession, TextView textView) {
    if(studySession !=null && studySession.publicityInfo != null) {
      TextViewUtils.setTextOrEmpty(textView,studySession.publicityInfo.introduce);
    }
  }

  private void actionNextView(StudySession studySession) {
    // Only IMAGE_TEXT sessions open the article list, with the session name and id; null or other
    // types show a toast instead.
    if(studySession !=null && studySession.studySessionResourceType !=null &&
      studySession.studySessionResourceType == StudySessionResourceType.IMAGE_TEXT){
      startActivity(ArticleListActivity4.actionView(getActivity(),studySession.name,studySession.id));
    } else
    AppToast.makeText(getActivity(),"没有更多数据");
  }

}
