/*
 * Day-plan screen for a learning centre: until a centre id of 1 or above is known, loading is
 * diverted to a centre picker. A chosen centre's id is stored and loading is retried; cancelling
 * the picker closes the screen.
 */
package cn.xf125.ppkg.activity;

import android.content.Intent;

import cn.xf125.ppkg.bo.CenterBo;

/**
 * 中心每日计划表 
 */
public class ACT_CenterDayPlanDetail extends ACT_AbsDayPlanDetail {

	@Override
	protected void initDatas() {
		if (mId < 1) {
			ACT_SelectCenter.launch(this, REQ_SELECT_CENTER, "请选择学习中心");
			return;
		}
		super.initDatas();
	}
	protected static String GetPlanUrl = "http://203.0.113.10:8080/ppkg/teacher/getDayPlansByCenter.json?";

	@Override
	protected String getDayPlanUrl() {
		String mUrl = GetPlanUrl + "time="
				+ mTime + "&centerId=" + mId;
		return mUrl;
	};

	private final int REQ_SELECT_CENTER = 1;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked centre comes back as a serializable "center" extra; its id replaces the
		// inherited mId before reloading.
		if (REQ_SELECT_CENTER == requestCode && resultCode == RESULT_OK) {
			CenterBo bo = (CenterBo) data.getSerializableExtra("center");
			mId = bo.getId();
			initDatas();
		}else if (REQ_SELECT_CENTER == requestCode) {
			finish();
		}
	}

}
