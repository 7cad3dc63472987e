/*
 * Describes an area by id, name and seat count; id and name can be set, while capacity has only a
 * getter.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学习中心的区域，capacity为座位数
 */
public class AreaBo implements Serializable {

    private int id;

    private String name;

    private int capacity;

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public int getCapacity() {
	return capacity;
    }
}
