/*
 * Lets the user pick a class from a list fetched from the server and returns it to the caller as
 * the "clazz" extra with RESULT_OK. onCreate wires the views, binds the listeners and then calls
 * initDatas. initDatas turns the refresh spinner on and sends a GET request; on success the JSON
 * is parsed into mDatas, and loadDatas builds a new adapter over mDatas.getList(). Pull-to-refresh
 * and a successful return from the add-class screen both rerun initDatas, so mDatas and mAdapter
 * are replaced together each time.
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
import cn.xf125.ppkg.adapter.ClazzAdapter;
import cn.xf125.ppkg.bo.ClazzListResp;

import com.google.gson.Gson;


import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;

public class ACT_SelectClazz extends ACT_Network {
	protected static String URL = "http://203.0.113.10:8080/ppkg/teacher/getClazzList.json?";
	protected static final int REQ_ADDCLAZZ = 1;
	protected ListView mListview;
	protected ClazzAdapter mAdapter;
	protected ClazzListResp mDatas;
	protected SwipeRefreshLayout mRefreshLayout;

	/**
	 * The caller gets the picked class in onActivityResult under requestCode, in the "clazz"
	 * extra.
	 */
	public static void launch(Activity context, int requestCode) {
		Intent intent = new Intent(context, ACT_SelectClazz.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clazzlist);
		mListview = (ListView) findViewById(R.id.listview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Listeners are bound before the first load, so a pull-to-refresh during the initial
		// request is already handled.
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
				// Position indexes mDatas.getList(), the same list the adapter shows, so rows and
				// entries line up.
				intent.putExtra("clazz", mDatas.getList().get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// The title-bar add button and the one inside the empty view both open the add-class
		// screen with REQ_ADDCLAZZ, so onActivityResult reloads after either one.
		findViewById(R.id.title_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ACT_AddClazz.launch(ACT_SelectClazz.this, REQ_ADDCLAZZ);
			}
		});

		findViewById(R.id.empty_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ACT_AddClazz.launch(ACT_SelectClazz.this, REQ_ADDCLAZZ);
			}
		});

	}

	private void initDatas() {
		mRefreshLayout.setRefreshing(true);
		// The callback is also given mRefreshLayout. Only handleSuccess is overridden here, so
		// what happens to the spinner on failure is left to SimpleRequestCallback.
		sendGetRequest(URL, new SimpleRequestCallback(this, null,
				mRefreshLayout) {

			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mDatas = new Gson().fromJson(respString, ClazzListResp.class);
				loadDatas();
			}

		});
	}

	private void loadDatas() {
		// A new adapter is built on every load instead of updating the old one, so the rows always
		// come from the latest mDatas.
		mAdapter = new ClazzAdapter(this, mDatas.getList());
		mListview.setAdapter(mAdapter);
		// When the adapter has no rows the empty view is shown, which exposes the empty_add
		// button.
		mListview.setEmptyView(findViewById(R.id.empty_view));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add triggers a reload; cancelling the add screen keeps the current
		// list.
		if (requestCode == REQ_ADDCLAZZ && resultCode == RESULT_OK) {
			initDatas();
		}
	}

}
