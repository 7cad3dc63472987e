/*
 * Lists the study centers in a pull-to-refresh grid. onCreate looks up the views, attaches the
 * listeners and then starts the first fetch. initDatas requests the center list and parses the
 * JSON into mDatas on success, and loadDatas rebuilds the grid adapter and attaches the empty
 * view. Tapping a cell passes the CenterBo at that position to ACT_StudyCenterInfo.
 */
package cn.xf125.ppkg.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.StudyCenterAdapter;
import cn.xf125.ppkg.bo.CenterBo;
import cn.xf125.ppkg.bo.CenterListResponse;

import com.google.gson.Gson;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;

public class ACT_StudyCenterList extends ACT_Network {
	/**
	 * This URL is requested exactly as written, with nothing appended.
	 */
	protected static String URL = "http://203.0.113.10:8080/ppkg/teacher/getCenterList.json?";
	protected CenterListResponse mDatas;

	protected GridView mGridView;
	protected StudyCenterAdapter mAdapter;
	protected SwipeRefreshLayout mRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_centerlist);
		mGridView = (GridView) findViewById(R.id.gridview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Listeners are bound before the first fetch, so a refresh gesture during the initial load
		// already reissues the request.
		bindEvent();
		initDatas();
	}

	private void bindEvent() {
		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						initDatas();
					}
				});
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps onto mDatas' list because the adapter is built from that same
				// list.
				CenterBo center = mDatas.getList().get(position);
				ACT_StudyCenterInfo.launch(ACT_StudyCenterList.this, center);
			}
		});
	}

	private void initDatas() {
		mRefreshLayout.setRefreshing(true);
		sendGetRequest(URL, new SimpleRequestCallback(this, null,
				mRefreshLayout) {
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				Gson gson = new Gson();
				// Each response replaces the whole list, and the old adapter is discarded in
				// loadDatas.
				mDatas = gson.fromJson(respString, CenterListResponse.class);
				loadDatas();
			}
		});
	}

	private void loadDatas() {
		// The adapter also receives the image loader inherited from ACT_Network.
		mAdapter = new StudyCenterAdapter(this, mDatas.getList(), mImageLoader);
		mGridView.setAdapter(mAdapter);
		// The empty view is attached only inside loadDatas, so it can appear only after a response
		// has been parsed.
		mGridView.setEmptyView(findViewById(R.id.empty_view));
	}
}
