package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of ActivityItemBo; list stays null until it is set.
 */
public class ActivityItemListResponse extends BaseBo {

    private List<ActivityItemBo> list;

    /**
     * @return the list
     */
    public List<ActivityItemBo> getList() {
	return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<ActivityItemBo> list) {
	this.list = list;
    }

}
