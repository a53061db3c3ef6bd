/*
 * Builds a LayoutTransition whose four change types all start at once and each run for 1000 ms.
 */
package com.zalvino.student.util;

import android.animation.LayoutTransition;

/**
 * {@link LayoutTransition} 的扩展
 */
public class LayoutTransitionExt {
    /**
     * 获取纵向展开线性动画
     */
    public static LayoutTransition getVerticalExpandLinear() {
        LayoutTransition transition = new LayoutTransition();

        // Zero delays stop the default staggering between the disappearing, changing and appearing
        // animations.
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        // With no transition type given, the duration applies to every type.
        transition.setDuration(1000);

        return transition;
    }
}
