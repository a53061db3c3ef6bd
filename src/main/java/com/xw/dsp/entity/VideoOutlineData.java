/*
 * Holds one row of the versionLesson outline table. VideoDBImpl writes these five fields to
 * columns of the same names and builds instances back from query results, and getLevel selects
 * child rows by their parentid.
 */
package com.xw.dsp.entity;

/**
 * 视频理论课程大纲
 */
public class VideoOutlineData {
	private String articles;// 章节大纲
	private String parentid;// 父类id
	private String cataname;// 大纲名称
	private String catatree;// 大纲层级
	private String cataid;// 目录id

	public VideoOutlineData() {
		super();
	}

	/**
	 * All five parameters are strings passed positionally, for example by getLevel, so swapping
	 * two arguments still compiles and silently stores the values in the wrong fields.
	 */
	public VideoOutlineData(String articles, String parentid, String cataname, String catatree, String cataid) {
		super();
		this.articles = articles;
		this.parentid = parentid;
		this.cataname = cataname;
		this.catatree = catatree;
		this.cataid = cataid;
	}

	public void setArticles(String articles) {
		this.articles = articles;
	}

	public String getArticles() {
		return this.articles;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getParentid() {
		return this.parentid;
	}

	public void setCataname(String cataname) {
		this.cataname = cataname;
	}

	public String getCataname() {
		return this.cataname;
	}

	public void setCatatree(String catatree) {
		this.catatree = catatree;
	}

	public String getCatatree() {
		return this.catatree;
	}

	public void setCataid(String cataid) {
		this.cataid = cataid;
	}

	public String getCataid() {
		return this.cataid;
	}
}
