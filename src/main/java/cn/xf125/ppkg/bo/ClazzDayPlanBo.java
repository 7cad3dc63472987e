/*
 * Carries one class's plan for a day: the class id, a time string, a week plan id and a list of
 * per-area plans, each listing its students. Its nested AreaPlan has the same fields as the one in
 * AreaDayPlanListResp but is a separate type, so the two cannot be swapped.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.albenia.BaseBo;

public class ClazzDayPlanBo extends BaseBo {

    private int clazzId;
    private String time;
    /**
     * Like clazzId, this stays 0 until set, since an int field has no null.
     */
    private int weekplanId;
    /**
     * Starts empty so plans can be appended through getPlans() without first calling the setter.
     */
    private List<AreaPlan> plans = new ArrayList<AreaPlan>();

    /**
     * @return the clazzId
     */
    public int getClazzId() {
	return clazzId;
    }

    /**
     * @param clazzId
     *            the clazzId to set
     */
    public void setClazzId(int clazzId) {
	this.clazzId = clazzId;
    }

    /**
     * @return the time
     */
    public String getTime() {
	return time;
    }

    /**
     * @param time
     *            the time to set
     */
    public void setTime(String time) {
	this.time = time;
    }

    /**
     * @return the weekplanId
     */
    public int getWeekplanId() {
	return weekplanId;
    }

    /**
     * @param weekplanId
     *            the weekplanId to set
     */
    public void setWeekplanId(int weekplanId) {
	this.weekplanId = weekplanId;
    }

    /**
     * @return the plans
     */
    public List<AreaPlan> getPlans() {
	return plans;
    }

    /**
     * @param plans
     *            the plans to set
     */
    public void setPlans(List<AreaPlan> plans) {
	this.plans = plans;
    }

    public static class AreaPlan implements Serializable {
	public String time;

	public AreaBo area;

	/**
	 * addStudent appends to whatever list this field holds, so after setStudents the new list
	 * receives later additions.
	 */
	public List<StudentBo> students = new ArrayList<StudentBo>();

	public AreaPlan(AreaBo bo) {
	    this.area = bo;
	}

	public AreaBo getArea() {
	    return area;
	}

	public void setArea(AreaBo area) {
	    this.area = area;
	}

	public List<StudentBo> getStudents() {
	    return students;
	}

	public void setStudents(List<StudentBo> students) {
	    this.students = students;
	}

	public void addStudent(StudentBo student) {
	    this.students.add(student);
	}

	public String getTime() {
	    return this.time;
	}

	public void setTime(String time) {
	    this.time = time;
	}
    }
}
