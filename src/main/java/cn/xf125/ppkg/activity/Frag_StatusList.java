/*
 * Lists the statuses a teacher has posted, fetched from a server into a ListView with
 * swipe-to-refresh. initDatas sends a GET, parses the JSON into ActivityListResp and calls
 * loadDatas, which puts a new ActivityAdapter on the list. It runs when the view is created, on
 * every refresh and in every onResume. Both add buttons open ACT_AddActivity, and tapping a row
 * opens the detail of the status at that position.
 */
package cn.xf125.ppkg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.ActivityAdapter;
import cn.xf125.ppkg.bo.ActivityListResp;

import com.google.gson.Gson;

import me.albenia.Frag_Network;
import me.albenia.SimpleRequestCallback;

/**
 * 老师发布的状态列表页面
 *
 */
public class Frag_StatusList extends Frag_Network {

	private static String URL = "http://203.0.113.10:8080/ppkg/teacher/getStatusListByClazzId.json?";
	private ActivityAdapter mAdapter;
	private ListView mListview;
	/**
	 * Holds the last parsed response; row clicks index its list.
	 */
	private ActivityListResp mDatas;
	private SwipeRefreshLayout mRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.frag_activity_list, container,
				false);
		mListview = (ListView) root.findViewById(R.id.listview);
		mRefreshLayout = (SwipeRefreshLayout) root
				.findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		bindEvent(root);

		initDatas();
		return root;
	}

	private void bindEvent(View root) {
		// The add button and the title-bar add button start the same screen.
		root.findViewById(R.id.add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ACT_AddActivity.class);
				startActivity(intent);
			}
		});
		root.findViewById(R.id.title_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ACT_AddActivity.class);
				startActivity(intent);
			}
		});
		
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				initDatas();
			}
		});
		mListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mDatas.getList(), the same list passed to the adapter in
				// loadDatas.
				ACT_ActivityDetail.launch(getActivity(), mDatas
						.getList().get(position));

			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Runs each time the fragment comes back to the foreground, for example after
		// ACT_AddActivity closes, so a new status shows up without a manual refresh.
		initDatas();
	}

	private void initDatas() {
		// Shows the spinner; the success handler turns it off, and mRefreshLayout is also handed
		// to SimpleRequestCallback.
		mRefreshLayout.setRefreshing(true);
		sendGetRequest(URL, new SimpleRequestCallback(getActivity(), null,
				mRefreshLayout) {
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mDatas = new Gson().fromJson(respString,
						ActivityListResp.class);
				loadDatas();
			}

		});

	}

	private void loadDatas() {
		// A new adapter replaces the old one on each load, and empty_view is shown whenever the
		// list has no rows.
		mAdapter = new ActivityAdapter(getActivity(), mDatas.getList());
		mListview.setAdapter(mAdapter);
		mListview.setEmptyView(getView().findViewById(R.id.empty_view));
	}

}
