/*
 * Lets the user pick several areas, each with a number, for one class and one week range, and
 * submits them as a week plan update. onCreate reads begin, end, the class id and the class name,
 * and finishes at once on a bad class id. It then sets the title with a count of 0 and loads the
 * area week plans starting at begin. The adapter holds the choice as a map whose keys are sent as
 * areas and whose values are sent as numbers. onClick_done turns that map into two parallel
 * ";"-joined lists, sends them with the range and class, and returns RESULT_OK on success.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.MultiSelectAreaAdapter;
import cn.xf125.ppkg.bo.AreaWeekPlanListResponse;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.StringUtils;

/**
 * 选择区域（支持多选）并更新周计划
 * 
 */
public class ACT_SelectAreas extends ACT_Network {

	private static String UpdateWeekPlanUrl = "http://203.0.113.10:8080/ppkg/teacher/updateWeekPlan.json?";
	/**
	 * Loading uses only begin; end and the class are sent only when submitting.
	 */
	protected static String GetAreaWeekPlanUrl = "http://203.0.113.10:8080/ppkg/teacher/getAreaWeekPlans.json?begin=";

	protected GridView mGridView;

	protected AreaWeekPlanListResponse mDatas;

	protected MultiSelectAreaAdapter mAdapter;
	protected SwipeRefreshLayout mRefreshLayout;
	private String mBegin;
	private String mEnd;
	private int mCurClazzId = -1;

	private TextView tvTitle;
	private String mClazzName;

	public static void launch(Activity context, int requestCode, String begin, String end,
			int clazzId, String clazzName) {
		Intent intent = new Intent(context, ACT_SelectAreas.class);
		intent.putExtra("begin", begin);
		intent.putExtra("end", end);
		intent.putExtra("clazzId", clazzId);
		intent.putExtra("clazzName", clazzName);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectareas);
		mBegin = getIntent().getStringExtra("begin");
		mEnd = getIntent().getStringExtra("end");
		mCurClazzId = getIntent().getIntExtra("clazzId", -1);
		mClazzName = getIntent().getStringExtra("clazzName");
		// A bad or missing class id closes the screen right after the toast.
		if (mCurClazzId < 1) {
			toast("班级的id不正确：小于1,请联系管理员");
			finish();
			return;
		}
		findViews();
		// The title starts with a count of 0 because nothing has been loaded or selected yet.
		tvTitle.setText(getString(R.string.selectarea, 0));
		bindEvent();
		initDatas();
	}

	private void findViews() {
		tvTitle = (TextView) findViewById(R.id.title);
		mGridView = (GridView) findViewById(R.id.gridview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	private void bindEvent() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initDatas();
			}
		});
	}

	/**
	 * 提交信息
	 * 
	 * @param view
	 */
	public void onClick_done(View view) {
		// Until the areas have loaded there is no selection to submit.
		if (mAdapter == null) return;
		StringBuffer params = new StringBuffer();
		try {
			// "UTF8" is an accepted alias for UTF-8. String.valueOf sends "null" when begin or end
			// is missing.
			params.append("begin=").append(URLEncoder.encode(String.valueOf(mBegin), "UTF8"));
			params.append("&end=").append(URLEncoder.encode(String.valueOf(mEnd), "UTF8"));
		} catch (UnsupportedEncodingException e) {
			toast(R.string.illegal_character);
			return;
		}
		params.append("&clazz_id=").append(mCurClazzId);

		Map<Integer, Integer> selected = mAdapter.getSelected();
		String numbers = "";
		String areas = "";
		// Keys and values come from the same entry, so the i-th area lines up with the i-th
		// number. For example, {3=2, 5=1} builds areas "3;5;" and numbers "2;1;" before
		// deleteEndChar is applied with ";". An empty map sends "&areas=&numbers=".
		for (Map.Entry<Integer, Integer> item : selected.entrySet()) {
			numbers += (item.getValue() + ";");
			areas += (item.getKey() + ";");
		}
		params.append("&areas=").append(StringUtils.deleteEndChar(areas, ";"));
		params.append("&numbers=").append(StringUtils.deleteEndChar(numbers, ";"));
		String clazzName = null;
		try {
			clazzName = URLEncoder.encode(mClazzName, "UTF8");
		} catch (UnsupportedEncodingException e) {
			toast(R.string.illegal_character);
			return;
		}
		params.append("&clazz_name=").append(clazzName);

		sendGetRequest(UpdateWeekPlanUrl + params.toString(), new SimpleRequestCallback(this) {
			@Override
			public void handleSuccess(String respString) {
				super.handleSuccess(respString);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void initDatas() {
		String begin;
		try {
			// begin is encoded before the spinner starts, so the failure path only has to make
			// sure it is off.
			begin = URLEncoder.encode(String.valueOf(mBegin), "UTF8");
		} catch (UnsupportedEncodingException e) {
			mRefreshLayout.setRefreshing(false);
			toast(R.string.illegal_character);
			return;
		}
		mRefreshLayout.setRefreshing(true);
		sendGetRequest(GetAreaWeekPlanUrl + begin, new SimpleRequestCallback(this, null, mRefreshLayout) {

			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mDatas = new Gson().fromJson(respString, AreaWeekPlanListResponse.class);
				loadDatas();
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void loadDatas() {
		// The adapter receives tvTitle along with the data; the title was set with 0 in onCreate.
		mAdapter = new MultiSelectAreaAdapter(this, mDatas, tvTitle);
		mGridView.setAdapter(mAdapter);
		mGridView.setEmptyView(findViewById(R.id.empty_view));
	}
}
