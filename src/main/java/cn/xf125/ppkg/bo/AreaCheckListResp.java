package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of AreaCheckListBo; getList returns null, not an empty list, when unset.
 */
public class AreaCheckListResp extends BaseBo {

    private List<AreaCheckListBo> list;

    /**
     * @return the list
     */
    public List<AreaCheckListBo> getList() {
        return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<AreaCheckListBo> list) {
        this.list = list;
    }

}
