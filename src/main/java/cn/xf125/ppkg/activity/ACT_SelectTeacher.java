/*
 * Lists teachers from the server and returns the tapped one as the "teacher" extra with RESULT_OK.
 * onCreate wires the list and refresh layout, binds pull-to-refresh and item taps, then loads.
 * Each successful response is parsed into mDatas, and a new TeacherAdapter is built over
 * mDatas.getList(). Unlike the class picker, this screen has no add button and no result handling.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.TeacherAdapter;
import cn.xf125.ppkg.bo.TeacherListResp;

import com.google.gson.Gson;


import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;

public class ACT_SelectTeacher extends ACT_Network {
	private static String URL = "http://203.0.113.10:8080/ppkg/teacher/getTeacherList.json?";
	
	private ListView mListview;
	private TeacherAdapter mAdapter;
	private SwipeRefreshLayout mRefreshLayout;
	private TeacherListResp mDatas;

	/**
	 * The caller gets the pick in onActivityResult under requestCode; leaving with Back gives the
	 * Android default RESULT_CANCELED without data.
	 */
	public static void launch(Activity context, int requestCode) {
		Intent intent = new Intent(context, ACT_SelectTeacher.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectteacher);

		mListview = (ListView) findViewById(R.id.listview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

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

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Position indexes mDatas.getList(), the same list the adapter shows.
				intent.putExtra("teacher", mDatas.getList().get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	private void initDatas() {
		mRefreshLayout.setRefreshing(true);
		// The request carries no parameters; handleSuccess turns the spinner off before parsing.
		sendGetRequest(URL, new SimpleRequestCallback(this, null,
				mRefreshLayout) {
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mDatas = new Gson().fromJson(respString,
						TeacherListResp.class);
				loadDatas();
			}
		});
	}

	private void loadDatas() {
		// A new adapter replaces the old one on each load, keeping it in step with mDatas.
		mAdapter = new TeacherAdapter(this, mDatas.getList());
		mListview.setAdapter(mAdapter);
		mListview.setEmptyView(findViewById(R.id.empty_view));
	}

}
