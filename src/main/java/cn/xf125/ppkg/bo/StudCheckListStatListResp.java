package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of StudCheckListStatItemBo; getList returns null, not an empty list, when unset.
 */
public class StudCheckListStatListResp extends BaseBo {

    private List<StudCheckListStatItemBo> list;

    /**
     * @return the list
     */
    public List<StudCheckListStatItemBo> getList() {
	return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<StudCheckListStatItemBo> list) {
	this.list = list;
    }

}
