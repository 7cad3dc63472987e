/*
 * One check item of an area, holding an id, a name and a behavior text, all read through getters.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 区域的检核项
 */
public class AreaCheckListBo implements Serializable {

    private int id;

    private String name;

    private String behavior;

    public int getId() {
	return id;
    }

    public String getName() {
	return name;
    }

    public String getBehavior() {
	return behavior;
    }
}
