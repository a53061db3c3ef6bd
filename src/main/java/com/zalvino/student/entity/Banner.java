/*
 * Plain data holder for a banner whose fields match their JSON keys by name.
 */
package com.zalvino.student.entity;

public class Banner {

    public String content;
    public String imgurl;
    public String tag;
    public String title;
    public String url;

}
