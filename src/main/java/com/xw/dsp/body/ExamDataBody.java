/*
 * Carries one exam result upload: an integer score, plus the time used, the total question count
 * and the answered count, all three held as strings.
 */
package com.xw.dsp.body;

import java.io.Serializable;

/**
 * 考试结果记录表实体类
 */
//考试得分上传
public class ExamDataBody implements Serializable {
	/**
	 * A fixed serialization version keeps serialized instances readable as long as the field set
	 * stays the same.
	 */
	private static final long serialVersionUID = 3825842723326432736L;
	//成绩
	private int score;
	//考试用时
	private String usetime;
	//考试所有题数目
	private String allcount;
	//已答题目
	private String anslcount;
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getUsetime() {
		return usetime;
	}
	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}
	public String getAllcount() {
		return allcount;
	}
	public void setAllcount(String allcount) {
		this.allcount = allcount;
	}
	public String getAnslcount() {
		return anslcount;
	}
	public void setAnslcount(String anslcount) {
		this.anslcount = anslcount;
	}
}
