/*
 * Links a student id to an area check item id with a free-text comment, one evaluation per object.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学生在一次活动中的一条评价
 */
public class StudCheckListBo implements Serializable {

    private int student_id;

    private int areachecklist_id;

    private String comment;

    public int getStudent_id() {
	return student_id;
    }

    public int getAreachecklist_id() {
	return areachecklist_id;
    }

    public String getComment() {
	return comment;
    }
}
