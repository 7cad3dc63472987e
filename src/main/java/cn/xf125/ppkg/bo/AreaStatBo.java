/*
 * Pairs an area's id and name with a count, giving one row of a per-area tally for a student.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学生进某个区域的次数
 */
public class AreaStatBo implements Serializable {

    private int area_id;

    private String area_name;

    private int count;

    public int getArea_id() {
	return area_id;
    }

    public String getArea_name() {
	return area_name;
    }

    public int getCount() {
	return count;
    }
}
