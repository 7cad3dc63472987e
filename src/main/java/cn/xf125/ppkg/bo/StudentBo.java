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

    public int getSex() {
	return sex;
    }

    public void setSex(int sex) {
	this.sex = sex;
    }

    public String getBirthday() {
	return birthday;
    }

    public void setBirthday(String birthday) {
	this.birthday = birthday;
    }

    public String getNumber() {
	return number;
    }

    public void setNumber(String number) {
	this.number = number;
    }

    public String getPortrait() {
	return portrait;
    }

    public void setPortrait(String portrait) {
	this.portrait = portrait;
    }

    public int getClazz_id() {
	return clazz_id;
    }

    public void setClazz_id(int clazz_id) {
	this.clazz_id = clazz_id;
    }
}
