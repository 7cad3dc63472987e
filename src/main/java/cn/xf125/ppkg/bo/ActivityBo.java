package cn.xf125.ppkg.bo;

import java.util.List;
import me.albenia.BaseBo;

/**
 * 活动；player、observer的格式为"id1;id2&name1;name2"，observe_date为毫秒数
 */
public class ActivityBo extends BaseBo {

    private int id;

    private String name;

    private int type;

    private String player;

    private String observer;

    private int area_id;

    private String area_name;

    private String observe_date;

    private List<ActivityItemBo> items;

    public int getId() {
	return id;
    }

    public void setId(int id) {
	this.id = id;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public int getType() {
	return type;
    }

    public void setType(int type) {
	this.type = type;
    }

    public String getPlayer() {
	return player;
    }

    public void setPlayer(String player) {
	this.player = player;
    }

    public String getObserver() {
	return observer;
    }

    public void setObserver(String observer) {
	this.observer = observer;
    }

    public int getArea_id() {
	return area_id;
    }

    public void setArea_id(int area_id) {
	this.area_id = area_id;
    }

    public String getArea_name() {
	return area_name;
    }

    public void setArea_name(String area_name) {
	this.area_name = area_name;
    }

    public String getObserve_date() {
	return observe_date;
    }

    public void setObserve_date(String observe_date) {
	this.observe_date = observe_date;
    }

    public List<ActivityItemBo> getItems() {
	return items;
    }

    public void setItems(List<ActivityItemBo> items) {
	this.items = items;
    }
}
