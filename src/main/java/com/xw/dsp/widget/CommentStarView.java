/*
 * LinearLayout wrapping a non-scrolling grid of stars that records a rating in num. The layout is
 * inflated and the grid found before showStarView builds a StarBarAdapter from num and installs
 * the click handler. Tapping an item sets num to its 1-based position and passes it to the adapter
 * before refreshing; for example, tapping index 2 gives 3.
 */
package com.xw.dsp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.xw.dsp.adapter.StarBarAdapter;
import com.zalvino.student.R;

public class CommentStarView extends LinearLayout {
	private NoScrollGridView gridView= null;
	private StarBarAdapter starAdapter= null;
	private Context context= null;
	/**
	 * Current star count; it stays 0 until set by the num constructor or a tap.
	 */
	private int num= 0;
	/**
	 * num is set after the delegate constructor already built the adapter, so the adapter is
	 * rebuilt with it.
	 */
	public CommentStarView(Context context, int num) {
		this(context, null);
		this.num= num;
		showStarView();
	}

	public CommentStarView(Context context, AttributeSet attrs) {
		// Passed attrs are forwarded to the full constructor.
		this(context, attrs, 0);
	}

	public CommentStarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context= context;
		LayoutInflater.from(context).inflate(R.layout.comment_star_view, this, true);
		findViewById();
		showStarView();
	}

	public void findViewById() {
		gridView= (NoScrollGridView) findViewById(R.id.star_grid);
	}

	public void showStarView() {
		// Each call replaces the adapter and the click handler.
		starAdapter= new StarBarAdapter(context, num);
		gridView.setAdapter(starAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				num= position + 1;
				starAdapter.setPos(num);
				starAdapter.notifyDataSetChanged();
			}
		});
	}

}
