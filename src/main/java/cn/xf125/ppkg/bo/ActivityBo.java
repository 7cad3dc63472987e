/*
 * Carries one activity together with the success, errorCode and errorMessage fields it inherits
 * from BaseBo, so a whole server reply can map onto it; it has getters only.
 */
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

    /**
     * The activity's item records; this stays null when the reply has none, because nothing here
     * gives it a default.
     */
    private List<ActivityItemBo> items;

    public int getId() {
	return id;
    }

    public String getName() {
	return name;
    }

    public int getType() {
	return type;
    }

    public String getPlayer() {
	return player;
    }

    public String getObserver() {
	return observer;
    }

    public int getArea_id() {
	return area_id;
    }

    public String getArea_name() {
	return area_name;
    }

    public String getObserve_date() {
	return observe_date;
    }

    public List<ActivityItemBo> getItems() {
	return items;
    }
}
