package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学生某天的区域计划
 */
public class DayPlanBo implements Serializable {

    private String time;

    private int student_id;

    private int area_id;

    private String area_name;

    public String getTime() {
	return time;
    }

    public void setTime(String time) {
	this.time = time;
    }

    public int getStudent_id() {
	return student_id;
    }

    public void setStudent_id(int student_id) {
	this.student_id = student_id;
    }

    public int getArea_id() {
	return area_id;
    }

    public void setArea_id(int area_id) {
	this.area_id = area_id;
    }

    public String getArea_name() {
	return area_name;
    }

    public void setArea_name(String area_name) {
	this.area_name = area_name;
    }
}
