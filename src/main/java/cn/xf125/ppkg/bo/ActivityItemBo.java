/*
 * Holds one record of an activity, made of a title, a text body and a pictures string, with
 * getters and no setters.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 活动的一项记录；pictures为";"分隔的图片key
 */
public class ActivityItemBo implements Serializable {

    private int id;

    private String title;

    private String text;

    private String pictures;

    public int getId() {
	return id;
    }

    public String getTitle() {
	return title;
    }

    public String getText() {
	return text;
    }

    public String getPictures() {
	return pictures;
    }
}
