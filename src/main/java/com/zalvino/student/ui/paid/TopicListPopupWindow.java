/*
 * Shows a bottom popup window that lists voice topics and highlights the one at the current
 * position. The highlighted row shows a frequency animation in place of its number. The owner
 * pushes the current position and the playing state in from outside, and each change rebinds every
 * row so the holders read the new values. Choosing a row closes the window and passes the chosen
 * topic and its position to the registered OnItemSelectedListener. Topic data is set through
 * setData or addData.
 */
package com.zalvino.student.ui.paid;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.adapter.BaseAdapter;
import com.xw.common.popup.BaseBottomWindow;
import com.xw.common.util.TextViewUtils;
import com.xw.lib.custom.view.DividerItemDecoration;
import com.xw.lib.custom.view.util.PxUtil;
import com.zalvino.student.R;
import com.zalvino.student.entity.VoiceTopic;
import com.zalvino.student.ui.widget.FrequencyView;

import java.text.DecimalFormat;
import java.util.List;

public class TopicListPopupWindow extends BaseBottomWindow {

	private RecyclerView rvData;
	private ListAdapter mListAdapter;

	/**
	 * Highlighted row index. It starts at -1 and is compared with each holder's adapter position
	 * while binding.
	 */
	private int mCurrentVoiceTopicPosition = -1;
	/**
	 * Controls whether the highlighted row's animation runs or is paused.
	 */
	private boolean mPlaying = false;

	public TopicListPopupWindow(Activity context) {
		super(context);
		View view = View.inflate(context, R.layout.student__popup_topic_list, null);
		setWindowHeight(0.6f);
		setContentView(view);
		setAnimationStyle(R.style.PopupAnim_translate);
		initViews(view);
	}

	private void initViews(View view) {
		rvData = (RecyclerView) view.findViewById(R.id.rvData);
		rvData.setLayoutManager(new LinearLayoutManager(view.getContext()));
		rvData.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL));
		mListAdapter = new ListAdapter();
		rvData.setAdapter(mListAdapter);
		view.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The setData overloads replace the list; the addData overloads append to it.
	 */
	public void setData(List<VoiceTopic> data) {
		mListAdapter.clear();
		mListAdapter.addAll(data);
	}

	public void setData(VoiceTopic[] data) {
		mListAdapter.clear();
		mListAdapter.addAll(data);
	}

	public void addData(List<VoiceTopic> data) {
		mListAdapter.addAll(data);
	}

	public void addData(VoiceTopic[] data) {
		mListAdapter.addAll(data);
	}


	/**
	 * Private, so adapter clicks can only be wired through setOnItemSelectedListener.
	 */
	private void setOnItemClickListener(BaseAdapter.OnItemClickListener setOnItemClickListener) {
		mListAdapter.setOnItemClickListener(setOnItemClickListener);
	}

	public interface OnItemSelectedListener {

		void onItemSelected(View view, VoiceTopic voiceTopic, int position);
	}

	private OnItemSelectedListener onItemSelectedListener;

	public void setOnItemSelectedListener(final OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
		// Wraps the selection listener. A click first dismisses the window, then casts the clicked
		// view's tag back to the VoiceTopic that ListViewHolder.setData stored there.
		setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, Object tag, int position) {
				dismiss();
				if (onItemSelectedListener != null)
					onItemSelectedListener.onItemSelected(view, (VoiceTopic) tag, position);
			}
		});
	}

	/**
	 * A full refresh is used because both the old row and the new highlighted row must rebind.
	 */
	public void setCurrentVoiceTopicPosition(int currentVoiceTopicPosition) {
		this.mCurrentVoiceTopicPosition = currentVoiceTopicPosition;
		mListAdapter.notifyDataSetChanged();
	}

	public void setPlaying(boolean playing) {
		this.mPlaying = playing;
		mListAdapter.notifyDataSetChanged();
	}

	private class ListAdapter extends BaseAdapter<VoiceTopic, ListViewHolder> {

		private OnItemClickListener onItemClickListener;

		@Override
		public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Context context = parent.getContext();
			TextView itemView = new TextView(context);
			itemView.setGravity(Gravity.CENTER);
			itemView.setPadding(PxUtil.dip2px(context, 15), PxUtil.dip2px(context, 15), PxUtil.dip2px(context, 15), PxUtil.dip2px(context, 15));
			itemView.setTextSize(14);
			itemView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			itemView.setTextColor(context.getResources().getColor(R.color.gray_33));
			itemView.setBackgroundResource(R.drawable.custom_view_selector_default);
			// Each holder gets the listener that is set when the holder is created. A listener set
			// later reaches only holders created after it, so setOnItemSelectedListener should be
			// called before the list is shown.
			return new ListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.student__item_popup_topic_list, parent, false), onItemClickListener);
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.onItemClickListener = onItemClickListener;
		}
	}

	private class ListViewHolder extends BaseAdapter.BaseViewHolder<VoiceTopic> {

		private TextView tv_number;
		private TextView tv_title;
		private FrequencyView fv_playing;

		public ListViewHolder(View itemView, BaseAdapter.OnItemClickListener onItemClickListener) {
			super(itemView, onItemClickListener);
			tv_number = (TextView) itemView.findViewById(R.id.tv_number);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			fv_playing = (FrequencyView) itemView.findViewById(R.id.fv_playing);
			fv_playing.setPillar(4, 2, itemView.getResources().getColor(R.color.colorPrimary));
			fv_playing.setRhythm(0.8d);
		}

		@Override
		protected void setData(VoiceTopic data) {

			// The tag carries the topic so the click path can hand it to the selection listener.
			itemView.setTag(data);
			// The adapter position is read live, so the highlight follows the current position in
			// the list.
			int position = getAdapterPosition();
			// The current row swaps its number for the animation and takes the primary color. The
			// animation runs only while mPlaying is true.
			if (mCurrentVoiceTopicPosition == position) {
				fv_playing.setVisibility(View.VISIBLE);
				tv_number.setVisibility(View.GONE);
				tv_title.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
				if (mPlaying) {
					fv_playing.startAnim();
				} else {
					fv_playing.pauseAnim();
				}
			} else {
				// The animation is paused here too, because this holder may last have been bound
				// as the current row.
				fv_playing.pauseAnim();
				fv_playing.setVisibility(View.GONE);
				tv_number.setVisibility(View.VISIBLE);
				// The number is 1-based with at least two digits: position 0 shows "01", 9 shows
				// "10" and 99 shows "100".
				DecimalFormat df = new DecimalFormat("00");
				TextViewUtils.setTextOrEmpty(tv_number, df.format(position + 1));
				tv_title.setTextColor(itemView.getContext().getResources().getColor(R.color.gray_33));
			}

			// The title is set on every row, whether it is highlighted or not.
			TextViewUtils.setTextOrEmpty(tv_title, data.title);
		}

	}
}
