/*
 * Holds a user id and a chapter as a plain bean, filled either through the two-argument
 * constructor or through the no-argument one plus the setters.
 */
package com.xw.dsp.body;

public class ChapterBody {
	private String userid;
	private String chapter;
	public ChapterBody(String userid, String chapter) {
		this.userid = userid;
		this.chapter = chapter;
	}
	public ChapterBody(){
		
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getChapter() {
		return chapter;
	}
	public void setChapter(String chapter) {
		this.chapter = chapter;
	}
}
