package com.zalvino.student.entity;

/**
 * 分部3某个科目的训练记录统计数据
 */

public class Part3TrainSubjectStatistics {

   /**
    * Both counts start at 0, so a subject with no records reads as never trained and never passed.
    */
   public int times =0; //calculate the times of current subject trained
    public int pass = 0; // the times the subject has been passed


}
