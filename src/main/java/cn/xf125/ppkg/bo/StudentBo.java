/*
 * Holds a student's profile: id, name, a sex code, birthday, number, a portrait string, class id,
 * and blood, height and weight kept as strings.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 学生
 */
public class StudentBo implements Serializable {

    private int id;

    private String name;

    private int sex;

    private String birthday;

    private String number;

    private String portrait;

    private int clazz_id;

    private String blood;

    private String height;

    private String weight;

    public int getId() {
	return id;
    }

    /**
     * Only id and name can be set from code; every other field has a getter only.
     */
    public void setId(int id) {
	this.id = id;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public int getSex() {
	return sex;
    }

    public String getBirthday() {
	return birthday;
    }

    public String getNumber() {
	return number;
    }

    public String getPortrait() {
	return portrait;
    }

    public int getClazz_id() {
	return clazz_id;
    }

    public String getBlood() {
	return blood;
    }

    public String getHeight() {
	return height;
    }

    public String getWeight() {
	return weight;
    }
}
