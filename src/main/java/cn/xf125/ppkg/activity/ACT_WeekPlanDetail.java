/*
 * Shows one class's plan for the week given by the begin and end strings, and lets the user create
 * that plan. onCreate takes the dates, class id and name from the intent, builds mCurWeekPlanUrl
 * once, and initDatas fetches it. A successful response becomes mPlan, while failure code 1001 is
 * treated as no plan. loadDatas then either shows the empty view and hides the area button, or
 * fills the grid. Sending the add request from onClick_nullPlan reloads when it succeeds, and
 * screens launched for a result reload through onActivityResult when they return RESULT_OK.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.WeekPlanAreaAdapter;
import cn.xf125.ppkg.bo.WeekPlanBo;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.albenia.ACT_Network;
import me.albenia.BaseBo;
import me.albenia.SimpleRequestCallback;

public class ACT_WeekPlanDetail extends ACT_Network {
	/**
	 * onCreate completes this read query with begin and clazzId only; the end date is not sent.
	 */
	protected static String GetPlanUrl = "http://203.0.113.10:8080/ppkg/teacher/getWeekPlan.json?";
	/**
	 * Used by onClick_nullPlan, whose parameters are named clazz_id and clazz_name instead of the
	 * read URL's clazzId.
	 */
	private static String WeekPlanUrl = "http://203.0.113.10:8080/ppkg/teacher/addWeekPlan.json?";
	private WeekPlanBo mPlan;
	private TextView tvWeek;
	private View emptyView;
	private Button btnSelectArea;
	private GridView grid;
	private SwipeRefreshLayout mRefreshLayout;
	private String mBegin;
	private String mEnd;
	/**
	 * Holds -1 when the extra is missing, which the check in onCreate rejects.
	 */
	private int mClazzId;
	private String mClazzName;
	/**
	 * Built once in onCreate, so every refresh and reload requests the same week and class.
	 */
	String mCurWeekPlanUrl;

	public static void launch(Context context, String begin, String end,
			int clazzId, String clazzName) {
		Intent intent = new Intent(context, ACT_WeekPlanDetail.class);
		intent.putExtra("begin", begin);
		intent.putExtra("end", end);
		intent.putExtra("clazzId", clazzId);
		intent.putExtra("clazzName", clazzName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_weekplandetail);
		mBegin = getIntent().getStringExtra("begin");
		mEnd = getIntent().getStringExtra("end");
		mClazzId = getIntent().getIntExtra("clazzId", -1);
		mClazzName = getIntent().getStringExtra("clazzName");
		// Any id below 1, including the -1 default, only produces a toast; the views, the refresh
		// listener and the fetch are then never set up.
		if (mClazzId < 1) {
			toast("班级的id不正确：小于1,请联系管理员");
		} else {
			// For example, with begin B and class id 5 this gives the read URL followed by
			// begin=B&clazzId=5.
			mCurWeekPlanUrl = GetPlanUrl + "begin=" + mBegin + "&clazzId="
					+ mClazzId;
			findViews();
			tvWeek.setText(mBegin + " 至 " + mEnd);
			mRefreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							initDatas();
						}
					});
			initDatas();
		}
	}

	private void findViews() {
		tvWeek = (TextView) findViewById(R.id.week);
		emptyView = findViewById(R.id.empty_view);
		btnSelectArea = (Button) findViewById(R.id.selectarea);
		grid = (GridView) findViewById(R.id.grid);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	private void initDatas() {
		mRefreshLayout.setRefreshing(true);
		sendGetRequest(mCurWeekPlanUrl, new SimpleRequestCallback(this, null,
				mRefreshLayout) {
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				Gson gson = new Gson();
				mPlan = gson.fromJson(respString, WeekPlanBo.class);
				loadDatas();
			}

			@Override
			public void handleFailResp(String respString) {
				mRefreshLayout.setRefreshing(false);
				Gson gson = new Gson();
				BaseBo result = gson.fromJson(respString, BaseBo.class);
				// error code 1001 is shown as an empty plan
				if (result.getErrorCode() == 1001) {
					// Clearing mPlan makes loadDatas show the empty view and hide the area button,
					// exactly as if no plan existed.
					mPlan = null;
					loadDatas();
				} else {
					// Any other code leaves the current display unchanged and only reports the
					// server message and code.
					toast("获取班级信息失败，原因为：" + result.getErrorMessage()
							+ " 错误码为:" + result.getErrorCode());
				}
			}
		});
	}

	private void loadDatas() {
		if (mPlan == null) {
			emptyView.setVisibility(View.VISIBLE);
			btnSelectArea.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			btnSelectArea.setVisibility(View.VISIBLE);
			// A new adapter is built from the whole plan on each load.
			grid.setAdapter(new WeekPlanAreaAdapter(this, mPlan));
		}
	}

	public void onClick_makePlan(View view) {
		// onActivityResult reloads on RESULT_OK without checking which request code returned.
		ACT_SelectKeyCenter.launch(this, REQ_SELECT_CENTER, mBegin, mEnd,
				mClazzId, mClazzName);
	}

	public void onClick_nullPlan(View view) {
		// Builds a query such as begin=B&end=E&clazz_id=5&clazz_name= followed by the encoded
		// class name.
		StringBuffer params = new StringBuffer();
		params.append("begin=").append(mBegin);
		params.append("&end=").append(mEnd);
		params.append("&clazz_id=").append(mClazzId);
		String clazzName;
		try {
			// Only the class name is URL-encoded; if encoding throws, the request is not sent at
			// all.
			clazzName = URLEncoder.encode(mClazzName, "UTF8");
		} catch (UnsupportedEncodingException e) {
			toast(R.string.illegal_character);
			return;
		}
		params.append("&clazz_name=").append(clazzName);
		sendGetRequest(WeekPlanUrl + params.toString(),
				new SimpleRequestCallback(this) {
					@Override
					public void handleSuccess(String respString) {
						super.handleSuccess(respString);
						// Reloading after the add succeeds replaces the empty view with the new
						// plan.
						initDatas();
					}
				});
	}

	private static final int REQ_SELECT_CENTER = 1;
	private static final int REQ_SELECT_AREA = 2;

	public void onClick_selectArea(View view) {
		if (validate()) {
			ACT_SelectAreas.launch(this, REQ_SELECT_AREA, mBegin, mEnd,
					mClazzId, mClazzName);
		}
	}

	private boolean validate() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code is handled the same way, and a canceled result leaves the display as
		// it was.
		if (resultCode == Activity.RESULT_OK) {
			initDatas();
		}
	}
}
