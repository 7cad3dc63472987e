package cn.xf125.ppkg.bo;

import java.util.List;
import me.albenia.BaseBo;

/**
 * 老师列表
 */
public class TeacherListResp extends BaseBo {

    private List<TeacherBo> list;

    public List<TeacherBo> getList() {
	return list;
    }

    public void setList(List<TeacherBo> list) {
	this.list = list;
    }
}
