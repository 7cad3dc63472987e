/*
 * One row of a student's check-item tally: the item's name and behavior text, with how often it
 * was given.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学生某个检核项被评价的次数
 */
public class StudCheckListStatItemBo implements Serializable {

    private String name;

    private String behavior;

    private int count;

    public String getName() {
	return name;
    }

    public String getBehavior() {
	return behavior;
    }

    public int getCount() {
	return count;
    }
}
