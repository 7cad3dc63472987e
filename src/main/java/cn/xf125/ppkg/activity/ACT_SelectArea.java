/*
 * Lets the user pick one area of a given center and hands it back to the caller. launch starts the
 * screen for a result with the center id. onCreate validates that id, then fetches the center's
 * areas and shows them in a grid. Tapping a cell puts that area in the result intent under "area"
 * with RESULT_OK and closes the screen.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.AreaAdapter;
import cn.xf125.ppkg.bo.AreaListResponse;

import com.google.gson.Gson;


import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;

/**
 * 选择区域
 * 
 */
public class ACT_SelectArea extends ACT_Network {

	/**
	 * The center id is concatenated as the value of centerId; for example, center 3 gives
	 * "...getAreas.json?centerId=3".
	 */
	protected static String GetAreas = "http://203.0.113.10:8080/ppkg/teacher/getAreas.json?centerId=";

	protected GridView mGridView;

	protected AreaListResponse mDatas;

	protected AreaAdapter mAdapter;
	protected SwipeRefreshLayout mRefreshLayout;
	/**
	 * -1 is also the default read when the extra is missing, so it fails the check in onCreate.
	 */
	private int mCenterId = -1;

	public static void launch(Activity context, int centerId, int requestCode) {
		Intent intent = new Intent(context, ACT_SelectArea.class);
		intent.putExtra("centerId", centerId);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectarea);
		mCenterId = getIntent().getIntExtra("centerId", -1);
		// Ids below 1, including a missing extra, stop setup after the toast. No views are bound
		// and no request is sent, but the screen stays open.
		if (mCenterId < 1) {
			toast("中心的id不正确：小于1,请联系管理员");
			return;
		}
		findViews();
		bindEvent();
		initDatas();
	}

	private void findViews() {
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
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mDatas is assigned before the adapter exists, so any clickable cell maps to a
				// loaded entry at the same position.
				Intent data = new Intent();
				// Returns the clicked area to the caller under "area".
				data.putExtra("area", mDatas.getList().get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void initDatas() {
		// A refresh reuses the same mCenterId, so it reloads the same center's areas.
		mRefreshLayout.setRefreshing(true);
		sendGetRequest(GetAreas + mCenterId, new SimpleRequestCallback(this, null,
				mRefreshLayout) {

			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mDatas = new Gson().fromJson(respString, AreaListResponse.class);
				loadDatas();
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void loadDatas() {
		mAdapter = new AreaAdapter(this, mDatas.getList());
		mGridView.setAdapter(mAdapter);
		mGridView.setEmptyView(findViewById(R.id.empty_view));
	}
}
