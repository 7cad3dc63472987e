/*
 * A reply that combines every area's weekly seat usage with the current class's own week plan,
 * plus the status fields of BaseBo.
 */
package cn.xf125.ppkg.bo;

import java.util.List;
import me.albenia.BaseBo;

/**
 * 各区域的周座位及本班的周计划
 */
public class AreaWeekPlanListResponse extends BaseBo {

    private List<AreaWeekPlanBo> list;

    private WeekPlanBo myWeekPlan;

    public List<AreaWeekPlanBo> getList() {
	return list;
    }

    public WeekPlanBo getMyWeekPlan() {
	return myWeekPlan;
    }
}
