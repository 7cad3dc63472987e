package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 区域的检核项
 */
public class AreaCheckListBo implements Serializable {

    private int id;

    private int area_id;

    private String name;

    private String behavior;

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    public int getArea_id() {
	return area_id;
    }

    public void setArea_id(int area_id) {
	this.area_id = area_id;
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
}
