/*
 * Canvas-drawn overlay that also provides its points as RelativePointD values.
 */
package com.zalvino.student.ui.trajectory.interfaces;

import com.zalvino.student.ui.trajectory.entity.RelativePointD;

import java.util.List;

public interface TrajectorySbj2Overlay extends DrawViewOverlay {
    List<RelativePointD> getRelativePointDs();
}
