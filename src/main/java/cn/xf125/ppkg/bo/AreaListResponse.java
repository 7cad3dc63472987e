package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of AreaBo; getList returns null when nothing was set.
 */
public class AreaListResponse extends BaseBo {

    private List<AreaBo> list;

    /**
     * @return the list
     */
    public List<AreaBo> getList() {
	return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<AreaBo> list) {
	this.list = list;
    }

}
