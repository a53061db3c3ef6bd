/*
 * Mutable data holder for one video item, with an id, cover image, title, duration text, bitrate,
 * subject class, progress percent, download flag and lesson name, each exposed through a plain
 * getter and setter.
 */
package com.xw.dsp.treelistview.info;

public class TreeVideoModel {
	 /*
     * 返回的vid
     */
    private String vid;
    /*
     * 每一个视频的图片
     */
    private String firstImage;
    /*
     * 视频的标题
     */
    private String title;
    /*
     * 播放的时长
     */
    private String duration;
    /*
     * 播放的清晰度
     */
    private int bitrate;
    
    private String subjectClasses;

    /*
     * 播放的百分比
     */
    private int percent;
    
    /**
     * Kept as an int flag. Its values are not checked anywhere in this class.
     */
    private int isDownload;
    
    /**
     * Set only through its setter. The full constructor does not take it, and toString leaves it
     * out.
     */
    private String lessonName;
	
	/**
	 * No-arg form for callers that fill the fields through setters afterwards.
	 */
	public TreeVideoModel() {
		super();
	}
	/**
	 * Assigns every field except lessonName, which stays null until setLessonName is called.
	 */
	public TreeVideoModel(String vid, String firstImage, String title,
			String duration, int bitrate, String subjectClasses, int percent,
			int isDownload) {
		super();
		this.vid = vid;
		this.firstImage = firstImage;
		this.title = title;
		this.duration = duration;
		this.bitrate = bitrate;
		this.subjectClasses = subjectClasses;
		this.percent = percent;
		this.isDownload = isDownload;
	}
	
	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getFirstImage() {
		return firstImage;
	}

	public void setFirstImage(String firstImage) {
		this.firstImage = firstImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getSubjectClasses() {
		return subjectClasses;
	}

	public void setSubjectClasses(String subjectClasses) {
		this.subjectClasses = subjectClasses;
	}

	public int getPercent() {
		return percent;
	}

	/**
	 * Stored as given, with no range check, so callers must keep it within whatever scale they
	 * use.
	 */
	public void setPercent(int percent) {
		this.percent = percent;
	}

	public int getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(int isDownload) {
		this.isDownload = isDownload;
	}
	
	public String getLessonName() {
		return lessonName;
	}
	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}
	@Override
	public String toString() {
		// The label in the output reads "VideoModel" rather than the class name, and lessonName is
		// not included.
		return "VideoModel [vid=" + vid + ", firstImage=" + firstImage
				+ ", title=" + title + ", duration=" + duration + ", bitrate="
				+ bitrate + ", subjectClasses=" + subjectClasses + ", percent="
				+ percent + ", isDownload=" + isDownload + "]";
	}
}
