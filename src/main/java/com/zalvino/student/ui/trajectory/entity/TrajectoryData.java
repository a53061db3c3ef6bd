/*
 * Gson model holding the track points read from the "gpses" key.
 */
package com.zalvino.student.ui.trajectory.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrajectoryData {

  @SerializedName("gpses")
  public List<RelativePointD> gpses;

}
