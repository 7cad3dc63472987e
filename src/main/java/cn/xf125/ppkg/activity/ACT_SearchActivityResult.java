/*
 * Shows the activities that match a search by player, observer and area name. launch packs the
 * three terms into intent extras, and onCreate reads them back, wires the views and listeners,
 * then calls initDatas. initDatas builds a query from the non-empty terms and sends a GET request.
 * On success the JSON is parsed into mDatas and loadDatas rebinds the list with a new adapter.
 * Pull-to-refresh repeats the same request, and tapping a row opens the detail screen for the
 * entry at that position of mDatas.
 */
package cn.xf125.ppkg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.ActivityAdapter;
import cn.xf125.ppkg.bo.ActivityListResp;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.StringUtils;

/**
 * 搜索活动 \ 结果展示
 * 
 */
public class ACT_SearchActivityResult extends ACT_Network {

	/**
	 * The query string built in initDatas is appended directly after the trailing "?".
	 */
	private static String SearchActivityUrl = "http://203.0.113.10:8080/ppkg/teacher/searchActivity.json?";

	private ListView mListview;

	private String mAreaName;
	private String mObserver;
	private String mPlayer;

	/**
	 * Stays null until the first successful response; the item click handler reads rows from it.
	 */
	private ActivityListResp mDatas;

	private ActivityAdapter mAdapter;
	private SwipeRefreshLayout mRefreshLayout;

	public static void launch(Context ctx, String player, String observer, String areaName) {
		Intent intent = new Intent(ctx, ACT_SearchActivityResult.class);
		intent.putExtra("player", player);
		intent.putExtra("observer", observer);
		intent.putExtra("area", areaName);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity_list);
		mPlayer = getIntent().getStringExtra("player");
		mObserver = getIntent().getStringExtra("observer");
		mAreaName = getIntent().getStringExtra("area");

		findViews();
		bindEvent();
		initDatas();
	}

	private void findViews() {
		mListview = (ListView) findViewById(R.id.listview);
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
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes straight into mDatas' list because the adapter is built over
				// that same list and this ListView gets no header.
				ACT_ActivityDetail.launch(ACT_SearchActivityResult.this, mDatas.getList().get(
						position));
			}
		});
	}

	/**
	 * 获取活动数据
	 */
	private void initDatas() {
		mRefreshLayout.setRefreshing(true);
		// Each non-empty term adds "&name=value" with the value URL-encoded as UTF-8. For example,
		// player "a b" with area "x" gives "&player=a+b&areaName=x" before deleteStartChar is
		// applied with "&". When all three terms are empty, params stays "" and the bare URL is
		// requested.
		String params = "";
		try {
			if (StringUtils.isNotEmpty(mPlayer)) {
				params += ("&player=" + URLEncoder.encode(mPlayer, "utf-8"));
			}
			if (StringUtils.isNotEmpty(mObserver)) {
				params += ("&observer=" + URLEncoder.encode(mObserver, "utf-8"));
			}
			if (StringUtils.isNotEmpty(mAreaName)) {
				// The extra is read under the key "area" but sent to the server as "areaName".
				params += ("&areaName=" + URLEncoder.encode(mAreaName, "utf-8"));
			}
			params = StringUtils.deleteStartChar(params, "&");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			toast(R.string.illegal_character);
			return;
		}
		sendGetRequest(SearchActivityUrl + params, new SimpleRequestCallback(this, null,
				mRefreshLayout) {

			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				// Parsing replaces mDatas entirely, so a refresh never merges with earlier
				// results.
				mDatas = new Gson().fromJson(respString, ActivityListResp.class);
				loadDatas();
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void loadDatas() {
		// A new adapter is built on each load, so a refresh swaps the whole list; the empty view
		// appears whenever the adapter has no rows.
		mAdapter = new ActivityAdapter(this, mDatas.getList());
		mListview.setAdapter(mAdapter);
		mListview.setEmptyView(findViewById(R.id.empty_view));
	}
}
