package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of DayPlanBo; getList returns null, not an empty list, when unset.
 */
public class DayPlanListResponse extends BaseBo {

    private List<DayPlanBo> list;

    /**
     * @return the list
     */
    public List<DayPlanBo> getList() {
        return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<DayPlanBo> list) {
        this.list = list;
    }

}
