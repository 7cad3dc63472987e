/*
 * A learning center given as id, name and a picture string, exposed through getters only.
 */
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

    public String getName() {
	return name;
    }

    public String getPicture() {
	return picture;
    }
}
