/*
 * Binds a grid of CourseInfo entries, each an icon plus a name, for one subject, and turns each
 * cell into a touch-driven button. getView fills a cached ViewHolder and installs a touch
 * listener. The listener shrinks the cell while it is pressed. On a release inside the cell it
 * picks a destination by the entry's name: a chapter list, the error chapter list, a video list,
 * or an exam. Exams are prepared off the calling thread: gotoExam shows the loading dialog and a
 * pooled worker fetches a random Chapter from the shared ExamDBHelper. The worker posts the
 * Chapter to the Handler, which dismisses the loader and shows the tip dialog whose button opens
 * ActivityQuestion.
 */
package com.xw.dsp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.dialog.lib.LoadingDialog;
import com.xw.dsp.db.ExamDBHelper;
import com.xw.dsp.enums.TestType;
import com.xw.dsp.module.Chapter;
import com.xw.dsp.module.ChapterModel;
import com.xw.dsp.module.CourseInfo;
import com.xw.dsp.ui.ActivityChapterList;
import com.xw.dsp.ui.ActivityErrorChapterList;
import com.xw.dsp.ui.ActivityQuestion;
import com.xw.dsp.ui.CameraActivity;
import com.xw.dsp.ui.VideoListActivity;
import com.xw.dsp.widget.ExamTipDialog;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleGridAdapter extends BaseAdapter {

	/**
	 * May be null, in which case getCount reports 0 and getView is never asked for a position.
	 */
	private ArrayList<CourseInfo> data = null;
	private Activity activity = null;
	private String subject;
	private LayoutInflater inflater = null;
	/**
	 * Each gotoExam call runs one task here; idle threads are reused for later calls.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
	private ExamDBHelper dbHelper ;
	private LoadingDialog loadingDialog;
	
	public SimpleGridAdapter(String subject,Activity activity,ArrayList<CourseInfo> data){
		this.activity = activity;
		this.data = data;
		this.inflater = LayoutInflater.from(activity);
		this.subject = subject;
		// Same helper instance for every caller with this context, used both on the UI thread and
		// on the exam worker.
		dbHelper = ExamDBHelper.getSingleton(activity);
		loadingDialog = new LoadingDialog(activity);
	}
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the cell's root layout params come from the grid
			// rather than from the layout file.
			convertView = inflater.inflate(R.layout.grid_item, null);
			ViewHolder holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			// The holder is stored under the keyed tag R.id.button and is read back on the next
			// line for both fresh and recycled views.
			convertView.setTag(R.id.button, holder);}
		    ViewHolder holder = (ViewHolder) convertView.getTag(R.id.button);
		    CourseInfo info = data.get(position);
		    holder.img.setImageResource(info.getRes());
		    holder.nameView.setText(info.getName());
		    // Reinstalled on every bind so that a recycled cell's listener captures the CourseInfo
		    // now shown in it, not the one it first held.
		    setClickZoomEffect(convertView,info);
		return convertView;
	}
	
	class ViewHolder {
        private ImageView img;
        private TextView nameView;
    }
	
	 private ExamTipDialog mDialog;
	 /**
	  * Cancels any tip still showing before building a new one, so at most one tip dialog is open;
	  * the time string is "45分钟" for "科目一" and "30分钟" for every other subject.
	  */
	 protected void showDialog(View.OnClickListener onClickListener) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
			}
			mDialog = null;
			mDialog = new ExamTipDialog(activity);
			if("科目一".equals(subject))
			mDialog.setText(new String[] { "C1", "45分钟", "90分", "根据交管局出题规则" });
			else 
				mDialog.setText(new String[] { "C1", "30分钟", "90分", "根据交管局出题规则" });
			mDialog.setButtonListener(onClickListener);
			mDialog.show();
		}
	 
	 
	 protected Chapter getRandomChapter(int num){
			// The licence class "C1" is fixed here; num is the number of questions to draw.
			Chapter chapter = dbHelper.getRadomChapter(subject, "C1", num);
			return chapter;
		}
	 
	 /**
	  * Shared by every cell's listener, so the 1000 ms throttle spans both exam entries: a tap at
	  * 5000 ms followed by either exam tap at 5800 ms (800 ≤ 1000) shows the toast instead of
	  * loading.
	  */
	 private long lastClickTime = 0;
	 /**
	  * The bundle keys "chapter", "subject" and "testType" are what the question screen receives.
	  */
	 private void goToQuestionActivity(Chapter chapter,TestType type){
			Intent intent = new Intent(activity, ActivityQuestion.class);
			Bundle bunble = new Bundle();
			bunble.putSerializable("chapter",chapter);
			bunble.putString("subject", subject);
			bunble.putSerializable("testType", type);
			intent.putExtras(bunble);
			activity.startActivity(intent);
		}
	 
	 	/**
	 	 * The listener returns true for every event, so it consumes the whole gesture and acts as
	 	 * the cell's only click handling.
	 	 */
	 	public void setClickZoomEffect(View view,final CourseInfo info) {
	 		if(view!=null)
	        view.setOnTouchListener(new View.OnTouchListener() {

	                // Filled lazily on the first move with the view's drawing rect, which is in
	                // the same local coordinates as event.getX/getY, and then kept for the
	                // listener's lifetime.
	                private Rect  rect= new Rect();
	                // Set once a move leaves the cell; cleared by the next UP or CANCEL.
	                private boolean cancelled;
	                @Override
	                public boolean onTouch(View v, MotionEvent event) {
	                    switch (event.getAction()) {
	                        case MotionEvent.ACTION_DOWN:
	                            scaleTo(v, 0.85f);
	                            Log.d("hyw", "action_down");
	                            break;
	                        case MotionEvent.ACTION_UP:
	                            Log.d("hyw", "ACTION_UP");
	                            long currentTime = System.currentTimeMillis();
	                            scaleTo(v, 1.0f);
	                            // ACTION_UP opens the entry only when the finger has not left the
	                            // cell; moving out shrinks it to 0.92 and cancels the tap.
	                            if (cancelled) {
	                                cancelled = false;
	                                break;
	                            }
	                            // Routing is by the entry's display name, so these literals must
	                            // match the names in the CourseInfo list exactly.
	                            if ("章节练习".equals(info.getName())) {
	                                Intent i = new Intent(activity, ActivityChapterList.class);
	                                i.putExtra("subject", subject);
	                                i.putExtra("isChapterExercises", true);
	                                activity.startActivity(i);
	                            } else if ("错题练习".equals(info.getName())) {
	                                // Each call re-queries the error counts and re-saves the error
	                                // chapter info, so a non-empty list does this twice.
	                                if (getErrorChapterListData() == null || getErrorChapterListData().size() <= 0) {
	                                    Toast.makeText(activity, "错题库为空！", Toast.LENGTH_SHORT).show();
	                                } else {
	                                    goToErrorChapterActivity();
	                                }
	                            } else {
	                                // Fifty questions by default; both exam entries raise it to
	                                // 100 for "科目一".
	                                int titleNum = 50;
	                                if ("全真模拟".equals(info.getName())) {
	                                    if ("科目一".equals(subject))
	                                        titleNum = 100;
	                                    if (currentTime - lastClickTime > 1000) {
	                                        lastClickTime = currentTime;
	                                        gotoExam(titleNum, TestType.全真模拟, "全真模拟");
	                                    } else {
	                                    Toast.makeText(activity, "亲，别点击太快哦，试题正在加载...", Toast.LENGTH_SHORT).show();
	                                }
	                                } else if ("视频学习".equals(info.getName())) {
	                                    Intent i = new Intent(activity, VideoListActivity.class);
	                                    i.putExtra("subject", subject);
	                                    activity.startActivity(i);
	                                } else if ("自主测评".equals(info.getName())) {
	                                    if ("科目一".equals(subject))
	                                        titleNum = 100;
	                                    if (currentTime - lastClickTime > 1000) {
	                                        lastClickTime = currentTime;
	                                        gotoExam(titleNum, TestType.自主评测, "自主评测");
	                                    } else {
	                                        Toast.makeText(activity, "亲，别点击太快哦，试题正在加载...", Toast.LENGTH_SHORT).show();
	                                    }
	                                }
	                            }
	                            break;
	                        case MotionEvent.ACTION_CANCEL:
	                            Log.d("hyw", "ACTION_CANCEL");
	                            if (cancelled) {
	                                cancelled = false;
	                                break;
	                            }
	                            // A cancel that arrives while the finger is still inside only
	                            // restores the full size; nothing is opened.
	                            scaleTo(v, 1.0f);
	                            break;
	                        case MotionEvent.ACTION_MOVE:
	                            Log.d("hyw", "ACTION_MOVE");
	                            if (rect.isEmpty()) {
	                                v.getDrawingRect(rect);
	                            }
	                            // The float coordinates are truncated to ints before the bounds
	                            // test.
	                            if (!rect.contains((int) event.getX(), (int) event.getY())) {
	                                scaleTo(v, 0.92f);
	                                cancelled = true;
	                            }

	                            break;
	                    }
	                    return true;
	                }
	        });
	    }

	    /**
	     * On API 11 and up the view is scaled about its pivot without touching layout. Older
	     * versions instead rescale the layout params, first dividing by the previous scale read
	     * from tag key Integer.MIN_VALUE, which defaults to 1.0. Example: width 200 at scale 0.85
	     * gives (200 / 1.0) × 0.85 = 170.
	     */
	    public void scaleTo(View v, float scale) {
	        if (Build.VERSION.SDK_INT >= 11) {
	            v.setScaleX(scale);
	            v.setScaleY(scale);
	        } else {
	            float oldScale = 1.0f;
	            if (v.getTag(Integer.MIN_VALUE) != null) {
	                oldScale = (Float) v.getTag(Integer.MIN_VALUE);
	            }
	            ViewGroup.LayoutParams params = v.getLayoutParams();
	            params.width = (int) ((params.width / oldScale) * scale);
	            //按比例修改view的高
	            params.height = (int) ((params.height / oldScale) * scale);
	        }
	    }
		   
		   
		    /**
		     * Posted to by the exam worker; the Handler is bound to the looper of the thread that
		     * created the adapter, so dialogs are handled there.
		     */
		    private Handler handler = new Handler(){

		        public void handleMessage(Message msg) {
		            switch (msg.what) {
		            case COMPLETE_RANDOM_TITLE:
		            	 if (loadingDialog != null && loadingDialog.isShowing()) {
		                		loadingDialog.dismiss();
		                	}
		        			
		        			// These are the bundle keys filled by gotoExam; chapter may be
		        			// whatever getRandomChapter returned.
		        			final Chapter chapter = (Chapter) msg.getData().getSerializable("chapter");
		        			final TestType testType = (TestType) msg.getData().getSerializable("testType");
		        			final String photoType = msg.getData().getString("photoType");
		        			// The question screen opens only when the user presses the tip
		        			// dialog's button, not as soon as loading finishes.
		        			showDialog(new View.OnClickListener() {
		        				
		        				@Override
		        				public void onClick(View v) {
		        					goToQuestionActivity(chapter, testType);
		        					
		        				}
		        			});
		                break;
		            default:
		                break;
		            }
		        }

		    };
		    /**
		     * Equals 1001 in decimal; it is the only message code this handler acts on.
		     */
		    private static final int COMPLETE_RANDOM_TITLE = 0x03e9;
			
			private void goToErrorChapterActivity() {
				Intent i = new Intent(activity,ActivityErrorChapterList.class);
				i.putExtra("subject", subject);
				activity.startActivity(i);
			}
			
			
			
			/**
			 * Like goToQuestionActivity, but it targets CameraActivity and also passes "first" =
			 * true and the given state.
			 */
			private void goToCameraActivity(Chapter chapter,TestType type,String state){
				Intent intent = new Intent(activity, CameraActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("chapter",chapter);
				bundle.putString("subject", subject);
				bundle.putSerializable("testType", type);
				bundle.putBoolean("first", true);
				bundle.putString("state", state);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
			
			/**
			 * Returns the chapters that have at least one wrong answer, with resnumber set to that
			 * count as a string. It returns null if the helper returns null, and an empty list if
			 * no chapter qualifies.
			 */
			private List<ChapterModel> getErrorChapterListData() {
				List<ChapterModel> mChapterErrorModel =  dbHelper.getChapterList(subject, "C1");
				 
				int num;
				if (mChapterErrorModel != null && mChapterErrorModel.size() > 0) {
					// Walks backwards so that remove(i) only shifts already-visited indices. For
					// example, counts [3, 0, 2] drop index 1 and leave two chapters with resnumber
					// "3" and "2".
					for (int i = mChapterErrorModel.size()-1; i >=0; i--) {
						num = dbHelper.getQuestioErrorNum(mChapterErrorModel.get(i).getId());
						Log.e("hyw","num:"+num);
						if(num>0){
							mChapterErrorModel.get(i).setResnumber(num+"");

						}else{
							mChapterErrorModel.remove(i);
						}
					}
				
					// Runs whenever the initial list was non-empty, even if every chapter was
					// removed, so an empty list can be saved.
					dbHelper.saveChapterErrorInfo(mChapterErrorModel,subject);
					
					
				}
				
				return mChapterErrorModel;
		}
			
			private void gotoExam(final int titleNum,final TestType testType,final String photoType){
	  		  // Shown on the calling thread before the task is queued, and dismissed by the
	  		  // Handler when the result arrives.
	  		  loadingDialog.show();
	  		  executorService.execute(new Runnable() {
	  			
	  			@Override
	  			public void run() {
	  				Log.i("messon",Thread.activeCount()+"");
	  				Message msg=Message.obtain();
	  				msg.what = COMPLETE_RANDOM_TITLE;
	  				Bundle bundle = new Bundle();
	  				bundle.putSerializable("testType", testType);
	  				bundle.putString("photoType", photoType);
	  				// The database read runs here on the worker thread, so the UI thread is not
	  				// blocked while questions are drawn.
	  				bundle.putSerializable("chapter", getRandomChapter(titleNum));
	  				msg.setData(bundle);
	  				handler.sendMessage(msg);
	  				
	  			}
	  		});
	  				
	  		  }
	  
}
