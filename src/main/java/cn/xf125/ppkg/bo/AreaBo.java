package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学习中心的区域，capacity为座位数
 */
public class AreaBo implements Serializable {

    private int id;

    private String name;

    private int capacity;

    private int center_id;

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

    public void setCapacity(int capacity) {
	this.capacity = capacity;
    }

    public int getCenter_id() {
	return center_id;
    }

    public void setCenter_id(int center_id) {
	this.center_id = center_id;
    }
}
