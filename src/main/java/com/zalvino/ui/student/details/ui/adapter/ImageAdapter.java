/*
 * Shows image URLs as full-width cells of fixed height, each a plain ImageView built in code and
 * filled by Glide on bind. One click listener is attached per holder at creation; it reads the
 * holder's current adapter position on each tap, so a recycled cell reports the row it shows now.
 * setPaths swaps the list without notifying, so the caller must notify afterwards.
 */
package com.zalvino.ui.student.details.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of images given by their paths (web URLs); a tap reports the view and its position.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

    /**
     * Height of a cell, in dp.
     */
    private static final int CELL_HEIGHT_DP = 80;
    /**
     * Applied on all four sides, so two neighbouring cells sit 4 dp apart.
     */
    private static final int CELL_MARGIN_DP = 2;

    public interface OnImageViewClickListener {
        void onClick(View v, int position);
    }

    /**
     * Held by reference, so a caller that refills its list only needs to notify.
     */
    private List<String> mPaths;
    private final OnImageViewClickListener mListener;

    public ImageAdapter(List<String> paths, OnImageViewClickListener listener) {
        mPaths = paths;
        mListener = listener;
    }

    public void setPaths(List<String> paths) {
        mPaths = paths;
    }

    public String getItem(int position) {
        return mPaths.get(position);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Converted with the display density; at density 2.0 a cell is 160 px tall with 4 px
        // margins.
        int height = dp2px(parent, CELL_HEIGHT_DP);
        int margin = dp2px(parent, CELL_MARGIN_DP);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final ImageHolder holder = new ImageHolder(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A tap on a holder being removed or not yet laid out has no position and is
                // dropped; a null listener makes every tap a no-op.
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        Glide.with(holder.iv_image.getContext()).load(getItem(position)).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero cells, so getItem is never reached through binding with it.
        return mPaths == null ? 0 : mPaths.size();
    }

    private static int dp2px(View view, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics());
    }
}
