package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of StudCheckListBo; getList returns null, not an empty list, when unset.
 */
public class StudChecklistListResp extends BaseBo {

    private List<StudCheckListBo> list;

    /**
     * @return the list
     */
    public List<StudCheckListBo> getList() {
	return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<StudCheckListBo> list) {
	this.list = list;
    }
}
