/*
 * One entry of a student's day plan: a time string and the id and name of the area planned for
 * that time.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学生某天的区域计划
 */
public class DayPlanBo implements Serializable {

    private String time;

    private int area_id;

    private String area_name;

    public String getTime() {
	return time;
    }

    public int getArea_id() {
	return area_id;
    }

    public String getArea_name() {
	return area_name;
    }
}
