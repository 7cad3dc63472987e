package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 区域的材料
 */
public class MaterialBo implements Serializable {

    private int id;

    private int area_id;

    private String name;

    private String spec;

    private String type;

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

    public String getSpec() {
	return spec;
    }

    public void setSpec(String spec) {
	this.spec = spec;
    }

    public String getType() {
	return type;
    }

    public void setType(String type) {
	this.type = type;
    }
}
