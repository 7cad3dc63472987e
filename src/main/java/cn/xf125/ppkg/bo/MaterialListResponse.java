package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of MaterialBo; getList returns null when nothing was set.
 */
public class MaterialListResponse extends BaseBo {

    private List<MaterialBo> list;

    /**
     * @return the list
     */
    public List<MaterialBo> getList() {
	return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<MaterialBo> list) {
	this.list = list;
    }

}
