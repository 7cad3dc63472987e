/*
 * Second step of building a week plan: shows the areas of the chosen center in a multi-select grid
 * and submits the selection. The week range, class id, class name and center arrive as extras from
 * launch. onCreate reads them and, when the center has an id of at least 1, shows the week range,
 * binds events and loads the areas; otherwise it only shows a toast. initDatas fetches the areas
 * for mCenterBo's id, and loadDatas wraps them in MultiSelectKeyAreaAdapter. onClick_done builds a
 * GET query from the extras and the selected areas, and on success finishes with RESULT_OK.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.MultiSelectKeyAreaAdapter;
import cn.xf125.ppkg.bo.AreaBo;
import cn.xf125.ppkg.bo.AreaListResponse;
import cn.xf125.ppkg.bo.CenterBo;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.StringUtils;

public class ACT_SelectKeyArea extends ACT_Network {

	protected static String URL = "http://203.0.113.10:8080/ppkg/teacher/getAreas.json?centerId=";
	protected GridView mGridView;
	protected MultiSelectKeyAreaAdapter mAdapter;
	private static String WeekPlanUrl= "http://203.0.113.10:8080/ppkg/teacher/addWeekPlan.json?";
	private String mBegin;
	private String mEnd;
	private int mClazzId;
	private String mClazzName;
	private CenterBo mCenterBo = null;

	protected SwipeRefreshLayout mRefreshLayout;
	protected AreaListResponse mDatas;
	private EditText etWeek;

	/**
	 * onCreate reads every extra back under the same key; clazzId falls back to -1 when it is
	 * missing.
	 */
	public static void launch(Activity context, int requestCode,CenterBo centerBo,String begin,String end,int clazzId,String clazzName) {
		Intent intent = new Intent(context, ACT_SelectKeyArea.class);
		intent.putExtra("center", centerBo);
		intent.putExtra("begin", begin);
		intent.putExtra("end", end);
		intent.putExtra("clazzId", clazzId);
		intent.putExtra("clazzName", clazzName);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectkeyarea);
		findViews();
		
		mBegin = getIntent().getStringExtra("begin");
		mEnd = getIntent().getStringExtra("end");
		mClazzId = getIntent().getIntExtra("clazzId", -1);
		mCenterBo = (CenterBo) getIntent().getSerializableExtra("center");
		mClazzName = getIntent().getStringExtra("clazzName");
		
		// The class id check only warns; loading still goes ahead when the center is valid.
		if (mClazzId < 1) {
			toast("班级的id不正确：小于1,请联系管理员");
		}
		// With no usable center, neither the listeners nor the data are set up, so mAdapter stays
		// null and onClick_done returns at once.
		if(mCenterBo == null||mCenterBo.getId() < 1){
			toast("请先选择中心");
		}else{
			etWeek.setText(mBegin + "至" + mEnd);
			bindEvent();
			initDatas();
		}
	}

	private void findViews() {
		etWeek = (EditText) findViewById(R.id.week);
		mGridView = (GridView) findViewById(R.id.gridview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	private void bindEvent() {
		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						initDatas();
					}
				});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only asks the adapter to redraw; this activity records no selection of its
				// own.
				mAdapter.notifyDataSetChanged();
			}
		});

	}
	
	/**
	 * Sends begin, end, clazz_id, clazz_name, center_id, areas and numbers as one GET query
	 * appended to WeekPlanUrl.
	 */
	public void onClick_done(View view){
		// Until the areas have loaded there is no selection to submit.
		if (mAdapter == null) return;
		try {
			StringBuffer params = new StringBuffer();
			// begin and end are appended as they are; only the class name goes through URLEncoder.
			params.append("begin=").append(mBegin);
			params.append("&end=").append(mEnd);
			params.append("&clazz_id=").append(mClazzId);
			// The JDK accepts "UTF8" as an alias for UTF-8. The catch below runs only if the
			// charset name is not recognised.
			params.append("&clazz_name=").append(URLEncoder.encode(mClazzName, "UTF8"));
			params.append("&center_id=").append(mCenterBo.getId());
			
			// Selected area ids and capacities, ';'-separated
			String areas = "";
			String numbers = "";
			List<AreaBo> selected = mAdapter.getSelected();
			// Ids and capacities are appended in the same order, so the i-th entry of areas pairs
			// with the i-th entry of numbers. For example, selecting area 3 (capacity 10) and area
			// 7 (capacity 5) builds areas "3;7;" and numbers "10;5;".
			for(int i = 0;i < selected.size();i ++){
				AreaBo bo = selected.get(i);
				numbers += bo.getCapacity() + ";";
				areas += bo.getId() + ";";
			}
			// The trailing separator goes through StringUtils.deleteEndChar. With nothing
			// selected, both strings are empty.
			params.append("&areas=").append(StringUtils.deleteEndChar(areas, ";"));
			params.append("&numbers=").append(StringUtils.deleteEndChar(numbers, ";"));
			
			// Success sets RESULT_OK with no data; the center screen that launched this one passes
			// it on.
			sendGetRequest(WeekPlanUrl + params.toString(), new SimpleRequestCallback(this) {
				@Override
				public void handleSuccess(String respString) {
					super.handleSuccess(respString);
					setResult(RESULT_OK);
					finish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			toast("服务器错误，有异常字符，请刷新重试");
		}
	}

	private void initDatas() {
		mRefreshLayout.setRefreshing(true);
		// The center id is appended straight after "centerId="; for example, id 4 requests
		// ...getAreas.json?centerId=4.
		sendGetRequest(URL + mCenterBo.getId(), new SimpleRequestCallback(this,
				null, mRefreshLayout) {

			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mDatas = new Gson().fromJson(respString,
						AreaListResponse.class);
				loadDatas();
			}

		});
	}

	private void loadDatas() {
		// mImageLoader is inherited from ACT_Network and passed to the adapter.
		mAdapter = new MultiSelectKeyAreaAdapter(this, mDatas.getList(),
				mImageLoader);
		mGridView.setAdapter(mAdapter);
		mGridView.setEmptyView(findViewById(R.id.empty_view));
	}

}
