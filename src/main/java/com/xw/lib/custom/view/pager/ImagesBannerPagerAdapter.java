package com.xw.lib.custom.view.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of images for a BannerViewPager. An image is a URL (loaded by the strategy) or a
 * drawable resource id.
 */
public class ImagesBannerPagerAdapter extends PagerAdapter {

    /** Loads a web image into a page. */
    public interface LoadImageStrategy {
        void loadFromWebUrl(ImageView imageView, String url);
    }

    public abstract static class SimpleLoadImageStrategy implements LoadImageStrategy {
        public void loadFromResource(ImageView imageView, int resId) {
            imageView.setImageResource(resId);
        }
    }

    private final Context context;
    private final SimpleLoadImageStrategy loadImageStrategy;
    private final List<Object> images = new ArrayList<>();

    public ImagesBannerPagerAdapter(Context context, SimpleLoadImageStrategy loadImageStrategy) {
        this.context = context;
        this.loadImageStrategy = loadImageStrategy;
    }

    /** Replaces the images with these URLs. */
    public void setImagePaths(List<String> paths) {
        images.clear();
        if (paths != null) {
            images.addAll(paths);
        }
        notifyDataSetChanged();
    }

    public void addImage(int resId) {
        images.add(resId);
        notifyDataSetChanged();
    }

    public void clear() {
        images.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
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
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Object image = images.get(position);
        if (image instanceof Integer) {
            loadImageStrategy.loadFromResource(imageView, (Integer) image);
        } else {
            loadImageStrategy.loadFromWebUrl(imageView, (String) image);
        }
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
