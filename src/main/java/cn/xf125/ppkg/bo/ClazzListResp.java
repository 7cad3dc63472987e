package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of ClazzBo; getList returns null when nothing was set.
 */
public class ClazzListResp extends BaseBo {

    private List<ClazzBo> list;

    /**
     * @return the list
     */
    public List<ClazzBo> getList() {
	return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<ClazzBo> list) {
	this.list = list;
    }

}
