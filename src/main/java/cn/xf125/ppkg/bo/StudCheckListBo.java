package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学生在一次活动中的一条评价
 */
public class StudCheckListBo implements Serializable {

    private int id;

    private int student_id;

    private int areachecklist_id;

    private int activity_id;

    private String comment;

    private String time;

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    public int getStudent_id() {
	return student_id;
    }

    public void setStudent_id(int student_id) {
	this.student_id = student_id;
    }

    public int getAreachecklist_id() {
	return areachecklist_id;
    }

    public void setAreachecklist_id(int areachecklist_id) {
	this.areachecklist_id = areachecklist_id;
    }

    public int getActivity_id() {
	return activity_id;
    }

    public void setActivity_id(int activity_id) {
	this.activity_id = activity_id;
    }

    public String getComment() {
	return comment;
    }

    public void setComment(String comment) {
	this.comment = comment;
    }

    public String getTime() {
	return time;
    }

    public void setTime(String time) {
	this.time = time;
    }
}
