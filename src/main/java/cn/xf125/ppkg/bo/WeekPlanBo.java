/*
 * A class's week plan with the status fields of BaseBo; entry i of numbers, split on ";", belongs
 * to areaList.get(i), so "3;2" with two areas gives 3 and 2 seats.
 */
package cn.xf125.ppkg.bo;

import java.util.List;
import me.albenia.BaseBo;

/**
 * 班级的周计划；numbers为";"分隔的座位数，与areaList一一对应
 */
public class WeekPlanBo extends BaseBo {

    private String numbers;

    private List<AreaBo> areaList;

    public String getNumbers() {
	return numbers;
    }

    public List<AreaBo> getAreaList() {
	return areaList;
    }
}
