package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of AreaStatBo; getList returns null when nothing was set.
 */
public class AreaStatResp extends BaseBo{

    private List<AreaStatBo> list;

    /**
     * @return the list
     */
    public List<AreaStatBo> getList() {
        return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(List<AreaStatBo> list) {
        this.list = list;
    }
    
}
