/*
 * Supplies the day-plan URL for a class, querying plans by the inherited time and class id.
 */
package cn.xf125.ppkg.activity;

/**
 * 班级日课表
 */
public class ACT_ClazzDayPlanDetail extends ACT_AbsDayPlanDetail {

	protected static String GetPlanUrl = "http://203.0.113.10:8080/ppkg/teacher/getDayPlansByClazz.json?";

	@Override
	protected String getDayPlanUrl() {
		String mCurClazzDayPlanUrl = GetPlanUrl + "time="
				+ mTime + "&clazzId=" + mId;
		return mCurClazzDayPlanUrl;
	};
}
