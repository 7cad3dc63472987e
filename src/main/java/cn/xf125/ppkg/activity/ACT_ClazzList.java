/*
 * Lists the teacher's classes from one JSON endpoint in a pull-to-refresh list view. initDatas
 * fetches and parses the reply into mDatas, and loadDatas builds the adapter from it. Item clicks
 * read the class id from that same mDatas to open the class detail screen. Both add buttons open
 * the add-class screen, and a successful result from it triggers a reload.
 */
package cn.xf125.ppkg.activity;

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

public class ACT_ClazzList extends ACT_Network {
	
	protected static final int REQ_ADDCLAZZ = 1;
	protected static String URL = "http://203.0.113.10:8080/ppkg/teacher/getClazzList.json?";
	
	protected ListView mListview;
	protected SwipeRefreshLayout mRefreshLayout;
	protected ClazzAdapter mAdapter;
	/**
	 * Filled only on a successful load. Both loadDatas and item clicks read its list, so they
	 * share positions.
	 */
	protected ClazzListResp mDatas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_clazzlist);
		mListview = (ListView) this.findViewById(R.id.listview);
		mRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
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
		findViewById(R.id.title_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ACT_AddClazz.launch(ACT_ClazzList.this, REQ_ADDCLAZZ);
			}
		});
		// Button inside the empty view, doing the same thing as the title bar's add button.
		findViewById(R.id.empty_add).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ACT_AddClazz.launch(ACT_ClazzList.this, REQ_ADDCLAZZ);
			}
		});
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position maps straight into mDatas' list, the one given to the adapter.
				final int clazzId = mDatas.getList().get(position).getId();
				ACT_ClazzInfo.launch(clazzId,ACT_ClazzList.this);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A class was created, so the list is fetched again to include it.
		if(requestCode == REQ_ADDCLAZZ && resultCode == RESULT_OK){
			initDatas();
		}
	}

	private void initDatas() {
		// The spinner is turned off in handleSuccess once the reply is parsed.
		mRefreshLayout.setRefreshing(true);
		this.sendGetRequest(URL, new SimpleRequestCallback(ACT_ClazzList.this,null,mRefreshLayout){
			
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mDatas = new Gson().fromJson(respString,ClazzListResp.class);
				loadDatas();
			}
		});
	}

	private void loadDatas() {
		mAdapter = new ClazzAdapter(this,mDatas.getList());
		mListview.setAdapter(mAdapter);
		// Shown automatically by the list view whenever the adapter has no rows.
		mListview.setEmptyView(findViewById(R.id.empty_view));
	}

}
