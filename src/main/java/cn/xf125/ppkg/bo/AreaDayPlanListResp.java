/*
 * Holds one day's plan as a list of areas, each with the students placed in it, for a response
 * object built on BaseBo. Callers create an AreaPlan for each area, append students with
 * addStudent, and add the plan to the list from getPlans.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.albenia.BaseBo;

public class AreaDayPlanListResp extends BaseBo {

    private String time;
    /**
     * Starts as an empty list, so callers can add to getPlans() right away; it is null only after
     * setPlans(null).
     */
    private List<AreaPlan> plans = new ArrayList<AreaPlan>();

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

        public List<StudentBo> students = new ArrayList<StudentBo>();

        /**
         * Only the area is set here; time stays null until setTime is called.
         */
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
