package cn.xf125.ppkg.bo;

import java.util.List;
import me.albenia.BaseBo;

/**
 * 班级及其学生
 */
public class ClazzBo extends BaseBo {

    private int id;

    private String name;

    private int kg_id;

    private String kg_name;

    private int center_id;

    private String center_name;

    private List<StudentBo> students;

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

    public int getKg_id() {
	return kg_id;
    }

    public void setKg_id(int kg_id) {
	this.kg_id = kg_id;
    }

    public String getKg_name() {
	return kg_name;
    }

    public void setKg_name(String kg_name) {
	this.kg_name = kg_name;
    }

    public int getCenter_id() {
	return center_id;
    }

    public void setCenter_id(int center_id) {
	this.center_id = center_id;
    }

    public String getCenter_name() {
	return center_name;
    }

    public void setCenter_name(String center_name) {
	this.center_name = center_name;
    }

    public List<StudentBo> getStudents() {
	return students;
    }

    public void setStudents(List<StudentBo> students) {
	this.students = students;
    }
}
