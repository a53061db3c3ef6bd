/*
 * Bundles one saved answer: a user id, a numeric exam id, and string ids for the resource and the
 * chosen option, set through the constructor or the setters.
 */
package com.xw.dsp.body;

public class ExamSaveBody {
	private String userid;
	/**
	 * Kept as a long, while the other ids are strings.
	 */
	private long examid;
	private String resid;
	private String optid;
	public ExamSaveBody(){
		
	}
	public ExamSaveBody(String userid, long examid, String resid, String optid) {
		this.userid = userid;
		this.examid = examid;
		this.resid = resid;
		this.optid = optid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public long getExamid() {
		return examid;
	}
	public void setExamid(long examid) {
		this.examid = examid;
	}
	public String getResid() {
		return resid;
	}
	public void setResid(String resid) {
		this.resid = resid;
	}
	public String getOptid() {
		return optid;
	}
	public void setOptid(String optid) {
		this.optid = optid;
	}

	
}
