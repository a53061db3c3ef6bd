package com.xw.common.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.xw.lib.custom.view.pager.PageNestedScrollView;

/**
 * Pages leave like cards taken off a pile: the page on the left slides away over the next one,
 * which waits in place, slightly smaller, until it is uncovered. Use with reverse drawing order.
 * Pages that are a PageNestedScrollView are told their position.
 */
public class CoverCardTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0f || position >= 1f) {
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setTranslationX(-page.getWidth() * position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
        if (page instanceof PageNestedScrollView) {
            ((PageNestedScrollView) page).dispatchPageScroll(position);
        }
    }
}
