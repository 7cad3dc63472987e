package cn.xf125.ppkg.bo;

import java.util.List;

import me.albenia.BaseBo;

/**
 * Wraps a list of WeekPlanBo; getList returns null when nothing was set.
 */
public class WeekPlanListResponse extends BaseBo {

    private List<WeekPlanBo> list;

    /**
     * @return the list
     */
    public List<WeekPlanBo> getList() {
	return list;
    }

    /**
     * @param list
     *            the list to set
     */
    public void setList(List<WeekPlanBo> list) {
	this.list = list;
    }
}
