/*
 * Extends TeacherBo with kg_id; AppPreference stores it as JSON.
 */
package cn.xf125.ppkg.bo;

/**
 * 登录的老师
 */
public class LoginUserBo extends TeacherBo {

    private int kg_id;

    public int getKg_id() {
	return kg_id;
    }
}
