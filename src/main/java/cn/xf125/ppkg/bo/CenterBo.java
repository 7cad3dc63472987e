package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学习中心
 */
public class CenterBo implements Serializable {

    private int id;

    private String name;

    private String picture;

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

    public String getPicture() {
	return picture;
    }

    public void setPicture(String picture) {
	this.picture = picture;
    }
}
