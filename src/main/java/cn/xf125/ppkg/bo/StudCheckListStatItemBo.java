package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学生某个检核项被评价的次数
 */
public class StudCheckListStatItemBo implements Serializable {

    private int areachecklist_id;

    private String name;

    private String behavior;

    private int count;

    public int getAreachecklist_id() {
	return areachecklist_id;
    }

    public void setAreachecklist_id(int areachecklist_id) {
	this.areachecklist_id = areachecklist_id;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getBehavior() {
	return behavior;
    }

    public void setBehavior(String behavior) {
	this.behavior = behavior;
    }

    public int getCount() {
	return count;
    }

    public void setCount(int count) {
	this.count = count;
    }
}
