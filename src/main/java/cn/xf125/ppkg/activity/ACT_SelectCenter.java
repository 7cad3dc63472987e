/*
 * Shows the study centers in a grid and returns the tapped one to the caller. launch starts the
 * screen for a result with an optional title. onCreate falls back to a fixed prompt when that
 * title is empty, binds the views inline, and loads the list. Tapping a cell puts that center in
 * the result intent under "center" with RESULT_OK and closes the screen.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.StudyCenterAdapter;
import cn.xf125.ppkg.bo.CenterListResponse;

import com.google.gson.Gson;


import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.StringUtils;

/**
 * 选择学习中心
 * 
 */
public class ACT_SelectCenter extends ACT_Network {

	/**
	 * Nothing follows the "?"; the list request is sent with this URL exactly as written.
	 */
	protected static String URL = "http://203.0.113.10:8080/ppkg/teacher/getCenterList.json?";

	protected GridView mGridView;

	protected CenterListResponse mDatas;

	protected StudyCenterAdapter mAdapter;
	protected SwipeRefreshLayout mRefreshLayout;

	private String mTitle;

	public static void launch(Activity context, int requestCode, String title) {
		Intent intent = new Intent(context, ACT_SelectCenter.class);
		intent.putExtra("title", title);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gridview);
		mTitle = getIntent().getStringExtra("title");
		// When StringUtils.isEmpty reports the title as empty, the fixed prompt is shown instead.
		if (StringUtils.isEmpty(mTitle)) {
			mTitle = "请选择学习中心";
		}
		((TextView) findViewById(R.id.title)).setText(mTitle);
		mGridView = (GridView) findViewById(R.id.gridview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		bindEvent();
		initDatas();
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
				Intent data = new Intent();
				// Returns the clicked center to the caller under "center".
				data.putExtra("center", mDatas.getList().get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void initDatas() {
		mRefreshLayout.setRefreshing(true);
		// Every pull-to-refresh sends the identical parameterless request and replaces mDatas.
		sendGetRequest(URL, new SimpleRequestCallback(this, null, mRefreshLayout) {

			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mDatas = new Gson().fromJson(respString, CenterListResponse.class);
				loadDatas();
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void loadDatas() {
		// mImageLoader is not declared in this class, so it comes from ACT_Network; this screen's
		// adapter is the only one in these screens that receives it.
		mAdapter = new StudyCenterAdapter(this, mDatas.getList(), mImageLoader);
		mGridView.setAdapter(mAdapter);
		mGridView.setEmptyView(findViewById(R.id.empty_view));
	}
}
