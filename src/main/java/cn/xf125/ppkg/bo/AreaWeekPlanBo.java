/*
 * Seat usage of one area for a week: the total capacity, the number of seats already taken, and
 * the classes that took them.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 区域一周的座位：selected为已选座位数，selectedClazz为选了它的班级
 */
public class AreaWeekPlanBo implements Serializable {

    private int id;

    private String name;

    private int capacity;

    private int selected;

    private String selectedClazz;

    public int getId() {
	return id;
    }

    public String getName() {
	return name;
    }

    public int getCapacity() {
	return capacity;
    }

    public int getSelected() {
	return selected;
    }

    /**
     * selected is the only field here that code can change after creation.
     */
    public void setSelected(int selected) {
	this.selected = selected;
    }

    public String getSelectedClazz() {
	return selectedClazz;
    }
}
