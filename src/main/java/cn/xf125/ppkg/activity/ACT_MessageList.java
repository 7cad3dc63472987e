/*
 * Loads the teacher's message list from the server and shows it in a pull-to-refresh ListView.
 * onCreate and each pull both call initDatas. initDatas turns on the refresh spinner and sends a
 * GET request. On success it parses the JSON into MessageListResp and installs a fresh
 * MessageAdapter.
 */
package cn.xf125.ppkg.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.MessageAdapter;
import cn.xf125.ppkg.bo.MessageListResp;

import com.google.gson.Gson;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;

/**
 * 我发出和收到的消息
 */
public class ACT_MessageList extends ACT_Network {

	private static String URL = "http://203.0.113.10:8080/ppkg/teacher/getMessageList.json?";

	private ListView mListview;
	private SwipeRefreshLayout mRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_message_list);
		mListview = (ListView) findViewById(R.id.listview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initDatas();
			}
		});
		initDatas();
	}

	private void initDatas() {
		mRefreshLayout.setRefreshing(true);
		// The callback is given the refresh layout as well as this activity.
		sendGetRequest(URL, new SimpleRequestCallback(this, null, mRefreshLayout) {
			@Override
			public void handleSuccess(String respString) {
				// The spinner is stopped before parsing, so it is off whatever the response
				// contains.
				mRefreshLayout.setRefreshing(false);
				MessageListResp datas = new Gson().fromJson(respString, MessageListResp.class);
				mListview.setAdapter(new MessageAdapter(ACT_MessageList.this, datas.getList()));
				// Set after the adapter so that the placeholder appears when the list has no
				// entries.
				mListview.setEmptyView(findViewById(R.id.empty_view));
			}
		});
	}
}
