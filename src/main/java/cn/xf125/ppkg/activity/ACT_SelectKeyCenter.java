/*
 * First step of the week-plan flow: lists study centers in a grid and, on a tap, opens the area
 * picker for that center, passing on the week range and class received from the caller. initDatas
 * fetches the centers, and loadDatas shows them through a new StudyCenterAdapter; pull-to-refresh
 * reloads them. When the area picker reports success, onActivityResult passes RESULT_OK back up
 * and closes this screen too, so the caller sees one result for the whole two-step flow.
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

public class ACT_SelectKeyCenter extends ACT_Network {
	protected static String URL = "http://203.0.113.10:8080/ppkg/teacher/getCenterList.json?";

	protected GridView mGridView;
	protected StudyCenterAdapter mAdapter;
	private String mBegin;
	private String mEnd;
	private int mClazzId;
	private String mClazzName;

	protected SwipeRefreshLayout mRefreshLayout;
	protected CenterListResponse mDatas;

	public static void launch(Activity context, int requestCode, String begin,
			String end, int clazzId, String clazzName) {
		Intent intent = new Intent(context, ACT_SelectKeyCenter.class);
		intent.putExtra("begin", begin);
		intent.putExtra("end", end);
		intent.putExtra("clazzId", clazzId);
		intent.putExtra("clazzName", clazzName);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectkeycenter);
		mBegin = getIntent().getStringExtra("begin");
		mEnd = getIntent().getStringExtra("end");
		mClazzId = getIntent().getIntExtra("clazzId", -1);
		// A bad class id is only reported; the screen still loads.
		if (mClazzId < 1) {
			toast("班级的id不正确：小于1,请联系管理员");
		}
		mClazzName = getIntent().getStringExtra("clazzName");
		mGridView = (GridView) findViewById(R.id.gridview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// The week range is shown as the begin value, "至", then the end value.
		TextView tvWeek = (TextView) findViewById(R.id.week);
		tvWeek.setText(mBegin + "至" + mEnd);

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

		// The tapped center is passed on together with the unchanged begin, end, class id and
		// class name, under request code 1.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes mDatas.getList(), the list the adapter shows.
				ACT_SelectKeyArea.launch(ACT_SelectKeyCenter.this, 1, mDatas
						.getList().get(position), mBegin, mEnd, mClazzId,
						mClazzName);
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
				mDatas = new Gson().fromJson(respString,
						CenterListResponse.class);
				loadDatas();
			}
		});
	}

	private void loadDatas() {
		mAdapter = new StudyCenterAdapter(this, mDatas.getList(), mImageLoader);
		mGridView.setAdapter(mAdapter);
		mGridView.setEmptyView(findViewById(R.id.empty_view));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; in this class, only the area picker is started for a
		// result.
		if (resultCode == RESULT_OK) {
			// No data is attached, which matches the area picker's bare RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
	}

}
