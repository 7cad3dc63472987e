/*
 * Describes a teacher with id, name, a type code, avatar, and the id and name of the teacher's
 * class; LoginUserBo extends it.
 */
package cn.xf125.ppkg.bo;

import java.io.Serializable;

/**
 * 老师；type 1:班主任 2:助教 3:中心老师
 */
public class TeacherBo implements Serializable {

    private int id;

    private String name;

    /**
     * The type code is held as a string, so the codes compare as text, for example
     * "1".equals(type).
     */
    private String type;

    private String avatar;

    private int class_id;

    private String clazz_name;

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

    public String getType() {
	return type;
    }

    public String getAvatar() {
	return avatar;
    }

    public int getClass_id() {
	return class_id;
    }

    /**
     * Setting class_id leaves clazz_name unchanged, because it has no setter.
     */
    public void setClass_id(int class_id) {
	this.class_id = class_id;
    }

    public String getClazz_name() {
	return clazz_name;
    }
}
