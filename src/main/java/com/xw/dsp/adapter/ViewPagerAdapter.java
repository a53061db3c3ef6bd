/*
 * Pages through a list of Params, each page an inflated vp_item layout whose ImageView background
 * is the entry's resource. getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes
 * the pager re-instantiate every page. instantiateItem reuses the container's child at the page
 * index when one exists, and destroyItem only logs, so added pages stay in the container.
 * setPrimaryItem clears each Params' first-primary flag the first time its page becomes current.
 */
package com.xw.dsp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xw.dsp.module.Params;
import com.zalvino.student.R;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	private Context context = null;
	private ArrayList<Params> params = null;
	
	public ViewPagerAdapter(Context c,ArrayList<Params> params){
		context = c;
		this.params = params;
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
	
	@Override
	public int getCount() {
		Log.d("TAG", "getCount");
		return (params == null || params.size() == 0) ? 0 :params.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		Log.d("TAG", "isViewFromObject");
		// The page key returned by instantiateItem is the page view itself, so identity comparison
		// suffices.
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		Log.d("TAG", "destroyItem-->" + position);
	}
	
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		Params p = params.get(position);
		if(p.isFirstSetPrimary())
		{
			Log.d("TAG", "setPrimaryItem-->\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + position);
			p.setFirstSetPrimary(false);
		}
		super.setPrimaryItem(container, position, object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Log.d("TAG", "instantiateItem-->" + position);
		// Reuse depends on children having been added in page order, because a child's index is
		// taken as its page position.
		View view = container.getChildAt(position);
		if(view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.vp_item, null);
			container.addView(view);
		}
		Params p = params.get(position);
		ImageView img = (ImageView) view.findViewById(R.id.imageview);
		img.setBackgroundResource(p.getRes());
		return view;
	}
	
	
}
