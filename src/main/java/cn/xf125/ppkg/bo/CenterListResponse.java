package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of CenterBo; getList returns null when nothing was set.
 */
public class CenterListResponse extends BaseBo {

    private List<CenterBo> list;

    /**
     * @return the list
     */
    public List<CenterBo> getList() {
	return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<CenterBo> list) {
	this.list = list;
    }

}
