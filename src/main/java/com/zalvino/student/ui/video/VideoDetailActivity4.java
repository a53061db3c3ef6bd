/*
 * Plays one study video with related content listed below it, then reports the video as learned.
 * The static actionView builders put into the intent either a resource id together with a
 * StudyVideoData, or only a lesson id, plus a flag for exam videos. initData uses the supplied
 * video at once, or fetches one from the exam video list or from the lesson's resource packages.
 * It then sets up the adapter, the start callback and playback. Completion is reported when
 * playback ends, or on leaving once more than half has played.
 */
package com.zalvino.student.ui.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.easefun.polyvsdk.PolyvBitRate;
import com.xw.common.AppToast;
import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;
import com.zalvino.lib.floatwindow.FloatWindowManager;
import com.zalvino.lib.polyvsdk.player.PolyvPlayerPreviewView;
import com.zalvino.lib.polyvsdk.util.PolyvScreenUtils;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.api.data.ResponseEmpty;
import com.zalvino.student.api.data.ResponseLessonResource;
import com.zalvino.student.entity.LessonResourceItem;
import com.zalvino.student.entity.LessonResourcePackage;
import com.zalvino.student.entity.Part3ExamVideo;
import com.zalvino.student.entity.StudySessionBusinessType;
import com.zalvino.student.entity.StudyVideoData;
import com.zalvino.student.entity.VideoRelateData;
import com.zalvino.student.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity4 extends VideoActivity implements View.OnClickListener {
	private static final int REQUEST_CODE_PLAY_VIDEO = 1;


	/**
	 * Carries only a lesson id, so initData has to fetch the lesson's resources before anything
	 * can play.
	 */
	public static Intent actionView(Context context, String lessonId) {
		Intent intent = new Intent(context, VideoDetailActivity4.class);
		intent.putExtra(INTENT_EXTRA_LESSON_ID, lessonId);
		return intent;
	}

	/**
	 * 按课程打开科目三考试视频
	 */
	public static Intent actionViewSubject3ExamVideo(Context context, String lessonId) {
		Intent intent = new Intent(context, VideoDetailActivity4.class);
		intent.putExtra(INTENT_EXTRA_LESSON_ID, lessonId);
		intent.putExtra(INTENT_EXTRA_IS_SUBJECT3_EXAM_VIDEO, true);
		return intent;
	}


	/**
	 * Copies the resource item's first image, title, description and uri into a StudyVideoData, so
	 * the screen can start playing without a request.
	 */
	public static Intent actionView(Context context, LessonResourceItem resourceItem) {
		StudyVideoData video = new StudyVideoData();
		if (resourceItem.data.images != null && resourceItem.data.images.length > 0) {
			video.imageUrl = resourceItem.data.images[0];
		}
		video.title = resourceItem.data.title;
		video.content = resourceItem.data.description;
		video.videoUrl = resourceItem.data.uri;

		return actionView(context, resourceItem.id, video);
	}

	/**
	 * Sets the exam flag and the lesson id as well, so that completion is reported as a business
	 * record for that lesson rather than as a resource completion.
	 */
	public static Intent actionView(Context context, Part3ExamVideo part3ExamVideo, String lessonID) {
		StudyVideoData video = new StudyVideoData();
		if (part3ExamVideo.images != null && !part3ExamVideo.images.isEmpty()) {
			video.imageUrl = part3ExamVideo.images.get(0);
		}
		video.title = part3ExamVideo.title;
		video.content = part3ExamVideo.description;
		video.videoUrl = part3ExamVideo.uri;

		return actionView(context, part3ExamVideo.id, video)
				.putExtra(INTENT_EXTRA_IS_SUBJECT3_EXAM_VIDEO, true)
				.putExtra(INTENT_EXTRA_LESSON_ID, lessonID);
	}

	public static Intent actionView(Context context, String resourceId, StudyVideoData video) {
		Intent intent = new Intent(context, VideoDetailActivity4.class);
		intent.putExtra(INTENT_EXTRA_RESOURCE_ID, resourceId);
		intent.putExtra(INTENT_EXTRA_VIDEO, video);
		return intent;
	}

	private View btn_back;

	private RecyclerView recycler_view;

	private List<VideoRelateData> mVideoRelateDataList = new ArrayList<VideoRelateData>();
	private List<String> mTips = new ArrayList<String>();
	private VideoDetailAdapter mAdapter;

	/**
	 * Taken from studyVideoData.id in initData(StudyVideoData).
	 */
	private int mVideoID;
	private String mVideoUrl;

	/**
	 * The id that completion is reported against. It is replaced by the fetched item's id when the
	 * video had to be requested.
	 */
	private String mResourceId = "";
	private String mLessonId = "";
	/**
	 * Read with -1 as the default when the intent has no part extra, and handed to
	 * VideoDetailAdapter.
	 */
	private int mPart;
	private static final String INTENT_EXTRA_PART = "intent_extra_part";
	private static final String INTENT_EXTRA_LESSON_ID = "extra_lesson_id";
	private static final String INTENT_EXTRA_RESOURCE_ID = "extra_resource_id";
	private static final String INTENT_EXTRA_VIDEO = "intent_extra_video";
	private static final String INTENT_EXTRA_IS_SUBJECT3_EXAM_VIDEO = "intent_extra_is_subject3_exam_video";
	private boolean mIsSubject3ExamVideo = false;

	@Override
	protected int getContentLayoutResID() {
		return R.layout.student__activity_video_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		initData();
	}

	private void initViews() {
		btn_back = findViewById(R.id.btn_back);
		recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
		recycler_view.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		mLessonId = intent.getStringExtra(INTENT_EXTRA_LESSON_ID);
		// mLessonId stays null when the extra is absent, so the lesson-id branch below is then
		// skipped by the isEmpty test.
		mPart = intent.getIntExtra(INTENT_EXTRA_PART, -1);

		mResourceId = intent.getStringExtra(INTENT_EXTRA_RESOURCE_ID);
		StudyVideoData studyVideoData = (StudyVideoData) intent.getSerializableExtra(INTENT_EXTRA_VIDEO);
		mIsSubject3ExamVideo = intent.getBooleanExtra(INTENT_EXTRA_IS_SUBJECT3_EXAM_VIDEO, false);

		// A supplied video is used only together with a non-empty resource id, since completion
		// needs that id. Otherwise the lesson id decides which request to make.
		if (!TextUtils.isEmpty(mResourceId) && studyVideoData != null) {
			//已带视频数据
			initData(studyVideoData);
		} else if (!TextUtils.isEmpty(mLessonId)) {
			//只有课程id, 需请求视频数据
			firstStartView.setCallback(null);
			// The start callback was cleared just above, so tapping the preview does nothing until
			// initData(StudyVideoData) installs a new one after the response.
			if(mIsSubject3ExamVideo){
				requestSubject3ExamVideo();
			}else {
				requestLessonResource();
			}
		} else {
			AppToast.makeText(this, "初始化数据失败");
		}
	}

	private void requestSubject3ExamVideo() {
		AppModel.model().requestPart3ExamVideo(new ProgressSubscriber<List<Part3ExamVideo>>(this) {
			@Override
			protected void onError(ApiException ex) {
				AppToast.makeText(VideoDetailActivity4.this, ex.message);
			}

			@Override
			public void onNext(List<Part3ExamVideo> videoList) {
				if (videoList != null && !videoList.isEmpty()) {
					// Only the first exam video in the list is played when the screen was opened
					// by lesson id alone.
					Part3ExamVideo part3ExamVideo = videoList.get(0);
					StudyVideoData video = new StudyVideoData();
					if (part3ExamVideo.images != null && !part3ExamVideo.images.isEmpty()) {
						video.imageUrl = part3ExamVideo.images.get(0);
					}
					video.title = part3ExamVideo.title;
					video.content = part3ExamVideo.description;
					video.videoUrl = part3ExamVideo.uri;
					// Set before initData so a later completion report uses the fetched video's
					// id.
					mResourceId = part3ExamVideo.id;
					initData(video);
				}else{
					AppToast.makeText(VideoDetailActivity4.this, "请求到的数据异常");
				}
			}
		});
	}

	private void requestLessonResource() {
		AppModel.model().requestLessonResource(mLessonId, new ProgressSubscriber<ResponseLessonResource>(this) {

			@Override
			public void onNext(ResponseLessonResource responseLessonResource) {
				if (responseLessonResource.items != null && !responseLessonResource.items.isEmpty()) {
					LessonResourceItem item = null;
					// The loop overwrites item on each non-empty package. For example, if packages
					// 0 and 2 have items and 1 is empty, item ends as the first item of package 2.
					for (LessonResourcePackage lessonResourcePackage : responseLessonResource.items) {
						//取最后一个非空资源包的第一个item
						if (lessonResourcePackage.items != null && !lessonResourcePackage.items.isEmpty()) {
							item = lessonResourcePackage.items.get(0);
						}
					}
					if (item == null) {
						AppToast.makeText(VideoDetailActivity4.this, "请求到的数据异常");
						return;
					}
					StudyVideoData video = new StudyVideoData();
					if (item.data.images != null && item.data.images.length > 0) {
						video.imageUrl = item.data.images[0];
					}
					video.title = item.data.title;
					video.content = item.data.description;
					video.videoUrl = item.data.uri;
					mResourceId = item.id;
					initData(video);
				} else {
					AppToast.makeText(VideoDetailActivity4.this, "请求到的数据异常");
				}
			}

			@Override
			protected void onError(ApiException ex) {
				AppToast.makeText(VideoDetailActivity4.this, ex.message);
			}
		});
	}

	private void initData(StudyVideoData studyVideoData) {
		mVideoID = studyVideoData.id;
		mVideoUrl = studyVideoData.videoUrl;

		{
			btn_back.setOnClickListener(this);

			// Built only here, once video data exists. getItemOffsets below reads mAdapter, so the
			// decoration is added after the adapter is set.
			mAdapter = new VideoDetailAdapter(this, mPart, studyVideoData, mVideoRelateDataList, mTips);
			recycler_view.setAdapter(mAdapter);
			recycler_view.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				                           RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);
					final int position = parent.getChildAdapterPosition(view);
					// Only items of view type 3 get offsets; items of other types keep zero
					// offsets.
					int type = mAdapter.getItemViewType(position);
					if (type == 3) {
						final int line_itemSpace = (int) Utils.dp2px(VideoDetailActivity4.this, 16);
						if (position % 2 == 0) {
							//1.左边的item, 左边距16, 右边距8
							outRect.left = line_itemSpace;
							// A 16dp outer gap and half that between the columns.
							outRect.right = line_itemSpace / 2;
						} else if (position % 2 == 1) {
							//2.右边的item, 右边距16, 左边距8
							outRect.left = line_itemSpace / 2;
							outRect.right = line_itemSpace;
						} else {
							outRect.left = line_itemSpace / 2;
							outRect.right = line_itemSpace / 2;
						}

//						相关视频
						if (position == 2 || position == 3) {
							outRect.top = line_itemSpace;
						}
						// Each type 3 item gets the bottom gap, and positions 2 and 3 also get the
						// top gap.
						outRect.bottom = line_itemSpace;
					}
				}
			});
		}

		firstStartView.setCallback(new PolyvPlayerPreviewView.Callback() {
			@Override
			public void onClickStart() {
				// Reads mVideoUrl at tap time. An empty url shows a toast; otherwise the source is
				// set to start at 0 before onStartPlay runs.
				if (TextUtils.isEmpty(mVideoUrl)) {
					AppToast.makeText(VideoDetailActivity4.this, "没有视频地址，请联系管理员");
				} else {
					setVideoSource(mVideoUrl, 0, false);
					onStartPlay();
				}
			}
		});

		// Starts playback from the video data with the ziDong bit-rate number, and passes the
		// image url along with it.
		play(studyVideoData.videoUrl, PolyvBitRate.ziDong.getNum(), false, false, studyVideoData.imageUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onStartPlay() {

	}

	@Override
	public void onBackPressed() {
		// In landscape, back first returns the player to portrait and does not leave the screen.
		if (PolyvScreenUtils.isLandscape(this) && mediaController != null) {
			mediaController.changeToPortrait();
		} else {
			if(!isCompletion) {
				//没有播完
				int mediaPlayerCurrentPosition = videoView.getCurrentPosition();
				int mediaPlayerDuration = videoView.getDuration();
				// Integer math. At 61000 ms of 120000, 6100000 / 120000 is 50, which is not above
				// 50, so nothing is reported. At 61200 ms the result is 51, so the video counts as
				// learned.
				if (mediaPlayerCurrentPosition > 0 && mediaPlayerDuration > 0 && mediaPlayerCurrentPosition * 100 / mediaPlayerDuration > 50) {
					//播放超过50%即算学习完成
					updateStudentResCompleted();
				}
			}
			// Reached after any completion report; that report's result is not waited for.
			super.onBackPressed();
		}
	}

	@Override
	protected void onPlayCompletion() {
		super.onPlayCompletion();
		// A full playback always reports completion, whatever the 50% rule in onBackPressed would
		// decide.
		updateStudentResCompleted();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the back button and the float window. Portrait shows the button again
		// and lets showOrHideFloatWindow decide about the window.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			btn_back.setVisibility(View.GONE);
			FloatWindowManager.hideFloatWindow();
		} else {
			btn_back.setVisibility(View.VISIBLE);
			showOrHideFloatWindow();
		}
	}

	private void updateStudentResCompleted() {
		// Exam videos send the lesson id, a one-element resource id list and the exam strategy
		// business code. Other videos send only the resource id.
		if(mIsSubject3ExamVideo) {
			List<String> resids = new ArrayList<>();
			resids.add(mResourceId);
			List<Integer> busids = new ArrayList<>();
			busids.add(StudySessionBusinessType.SUBJECT_3_EXAM_VIDEO_STRATEGY.code);
			// Every callback is empty, so a failed report leaves no trace on screen.
			AppModel.model().requestStudyRecordBusiness(mLessonId, resids, busids, new ErrorSubscriber<ResponseEmpty>() {

				@Override
				protected void onError(ApiException ex) {

				}

				@Override
				public void onCompleted() {

				}

				@Override
				public void onNext(ResponseEmpty responseEmpty) {

				}
			});
		}else {
			AppModel.model().updateStudentResCompleted(mResourceId, new ErrorSubscriber<String>() {
				@Override
				protected void onError(ApiException ex) {

				}

				@Override
				public void onCompleted() {

				}

				@Override
				public void onNext(String s) {

				}
			});
		}
	}
}
