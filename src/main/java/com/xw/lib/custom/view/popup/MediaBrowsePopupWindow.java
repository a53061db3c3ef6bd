package com.xw.lib.custom.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen browsing of images, swiping between them; a tap on an image closes it. Optionally
 * shows "n/total" and a delete button that removes the shown image from the list.
 */
public class MediaBrowsePopupWindow extends PopupWindow {

    private final Context context;
    private final ViewPager vpMedia;
    private final TextView tvIndex;
    private final TextView tvDelete;
    private final List<Object> sources = new ArrayList<>();
    private List<?> sourceList;
    private boolean showIndex;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sources.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            loadIntoImageView(sources.get(position), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public MediaBrowsePopupWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.xw_popup_media_browse, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFF000000));
        vpMedia = (ViewPager) view.findViewById(R.id.vp_media);
        tvIndex = (TextView) view.findViewById(R.id.tv_media_index);
        tvDelete = (TextView) view.findViewById(R.id.tv_media_delete);
        vpMedia.setAdapter(adapter);
        vpMedia.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = vpMedia.getCurrentItem();
                if (current < sources.size()) {
                    sources.remove(current);
                    if (sourceList != null && current < sourceList.size()) {
                        sourceList.remove(current);
                    }
                    adapter.notifyDataSetChanged();
                }
                if (sources.isEmpty()) {
                    dismiss();
                } else {
                    updateIndex();
                }
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Opens over parent's window at position. The list itself is changed by deleting.
     */
    public void show(View parent, List<?> sourceList, int position, boolean deletable, boolean showIndex) {
        sources.clear();
        this.sourceList = sourceList;
        if (sourceList != null) {
            sources.addAll(sourceList);
        }
        this.showIndex = showIndex;
        adapter.notifyDataSetChanged();
        tvDelete.setVisibility(deletable ? View.VISIBLE : View.GONE);
        vpMedia.setCurrentItem(Math.max(0, Math.min(position, sources.size() - 1)), false);
        updateIndex();
        showAtLocation(parent.getRootView(), Gravity.CENTER, 0, 0);
    }

    private void updateIndex() {
        if (showIndex && !sources.isEmpty()) {
            tvIndex.setVisibility(View.VISIBLE);
            tvIndex.setText(String.format(Locale.CHINA, "%d/%d", vpMedia.getCurrentItem() + 1, sources.size()));
        } else {
            tvIndex.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one image: an Integer is a drawable resource id, a String a file path or URI.
     */
    protected void loadIntoImageView(Object source, ImageView imageView) {
        if (source instanceof Integer) {
            imageView.setImageResource((Integer) source);
        } else if (source != null) {
            imageView.setImageURI(android.net.Uri.parse(source.toString()));
        }
    }
}
