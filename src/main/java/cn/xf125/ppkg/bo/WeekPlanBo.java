package cn.xf125.ppkg.bo;

import java.util.List;
import me.albenia.BaseBo;

/**
 * 班级的周计划；numbers为";"分隔的座位数，与areaList一一对应
 */
public class WeekPlanBo extends BaseBo {

    private int id;

    private String begin;

    private String end;

    private int clazz_id;

    private String clazz_name;

    private int center_id;

    private String numbers;

    private List<AreaBo> areaList;

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    public String getBegin() {
	return begin;
    }

    public void setBegin(String begin) {
	this.begin = begin;
    }

    public String getEnd() {
	return end;
    }

    public void setEnd(String end) {
	this.end = end;
    }

    public int getClazz_id() {
	return clazz_id;
    }

    public void setClazz_id(int clazz_id) {
	this.clazz_id = clazz_id;
    }

    public String getClazz_name() {
	return clazz_name;
    }

    public void setClazz_name(String clazz_name) {
	this.clazz_name = clazz_name;
    }

    public int getCenter_id() {
	return center_id;
    }

    public void setCenter_id(int center_id) {
	this.center_id = center_id;
    }

    public String getNumbers() {
	return numbers;
    }

    public void setNumbers(String numbers) {
	this.numbers = numbers;
    }

    public List<AreaBo> getAreaList() {
	return areaList;
    }

    public void setAreaList(List<AreaBo> areaList) {
	this.areaList = areaList;
    }
}
