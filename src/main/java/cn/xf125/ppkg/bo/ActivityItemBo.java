package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 活动的一项记录；pictures为";"分隔的图片key
 */
public class ActivityItemBo implements Serializable {

    private int id;

    private int activity_id;

    private String title;

    private String text;

    private String pictures;

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    public int getActivity_id() {
	return activity_id;
    }

    public void setActivity_id(int activity_id) {
	this.activity_id = activity_id;
    }

    public String getTitle() {
	return title;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public String getText() {
	return text;
    }

    public void setText(String text) {
	this.text = text;
    }

    public String getPictures() {
	return pictures;
    }

    public void setPictures(String pictures) {
	this.pictures = pictures;
    }
}
