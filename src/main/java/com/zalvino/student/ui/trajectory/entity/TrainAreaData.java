/*
 * Gson model of a training area: its id and its list of points.
 */
package com.zalvino.student.ui.trajectory.entity;

import com.google.gson.annotations.SerializedName;
import com.zalvino.student.entity.PointD;

import java.util.List;

public class TrainAreaData {

  @SerializedName("id")
  public String id;
  @SerializedName("points")
  public List<PointD> points;
}
