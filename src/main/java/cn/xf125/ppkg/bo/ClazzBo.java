/*
 * A class reply holding the class's id and name, two more name strings (kg_name and center_name),
 * its student list, and the status fields of BaseBo.
 */
package cn.xf125.ppkg.bo;

import java.util.List;
import me.albenia.BaseBo;

/**
 * 班级及其学生
 */
public class ClazzBo extends BaseBo {

    private int id;

    private String name;

    private String kg_name;

    private String center_name;

    private List<StudentBo> students;

    public int getId() {
	return id;
    }

    public String getName() {
	return name;
    }

    public String getKg_name() {
	return kg_name;
    }

    public String getCenter_name() {
	return center_name;
    }

    public List<StudentBo> getStudents() {
	return students;
    }
}
