package cn.xf125.ppkg.bo;

import java.util.List;
import me.albenia.BaseBo;

/**
 * Wraps a list of TeacherBo; getList returns null when nothing was set.
 */
public class TeacherListResp extends BaseBo {

    private List<TeacherBo> list;

    public List<TeacherBo> getList() {
	return list;
    }
}
