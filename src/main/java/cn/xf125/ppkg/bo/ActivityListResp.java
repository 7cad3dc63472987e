package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of ActivityBo; getList returns null, not an empty list, when unset.
 */
public class ActivityListResp extends BaseBo {

    private List<ActivityBo> list;

    /**
     * @return the list
     */
    public List<ActivityBo> getList() {
        return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<ActivityBo> list) {
        this.list = list;
    }

}
