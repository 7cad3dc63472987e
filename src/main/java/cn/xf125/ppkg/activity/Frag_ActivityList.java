/*
 * Lists activities in a fragment with pull-to-refresh, where mCurrentUrl records which query the
 * list is showing. It starts with the logged-in user's class activities, and the menu switches
 * between those and the activities the user observes. Every reload (refresh, after a delete, after
 * a RESULT_OK from the add screen) re-requests mCurrentUrl, so the chosen filter persists.
 * initDatas parses the response into mDatas, and loadDatas rebuilds the list adapter from it. A
 * long press asks for confirmation, then deletes the activity by id and reloads; a tap opens its
 * detail, and the add and search buttons open their screens.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.ActivityAdapter;
import cn.xf125.ppkg.bo.ActivityBo;
import cn.xf125.ppkg.bo.ActivityListResp;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.albenia.AppPreference;
import me.albenia.Frag_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.DialogUtil;
import me.albenia.util.MenuDialog;
import me.albenia.util.MenuDialog.DialogItem;

public class Frag_ActivityList extends Frag_Network {
	/**
	 * The add screen is launched for a result with this code, but onActivityResult reloads on any
	 * RESULT_OK without checking it.
	 */
	private static final int REQ_ADD_ACTIVITY = 10;
	/**
	 * The class id is appended directly to the end, so clazzId has to stay the last parameter.
	 */
	private static String MyClazzActivityUrl = "http://203.0.113.10:8080/ppkg/teacher/searchActivity.json?clazzId=";
	private static String SearchUrl = "http://203.0.113.10:8080/ppkg/teacher/searchActivity.json?";
	private static String DeleteUrl = "http://203.0.113.10:8080/ppkg/teacher/deleteActivity.json?";
	/**
	 * Every reload path reads this field, so a filter change must set it before calling initDatas.
	 */
	private String mCurrentUrl;
	private ActivityListResp mDatas;
	private ListView mListview;
	private ActivityAdapter mAdapter;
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
		// The default filter is the class of the login user held by AppPreference.
		mCurrentUrl = MyClazzActivityUrl
				+ AppPreference.getInstance().getLoginUser().getClass_id();
		initDatas(mCurrentUrl);
		return root;
	}

	private void bindEvent(final View root) {
		mListview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// activity is final so that the confirmation handler can still use it after the
				// long press returns; the position indexes the same list the adapter was built
				// from.
				final ActivityBo activity = mDatas.getList().get(position);
				DialogUtil.showDialogButton(getActivity(),
						R.string.confirm_delete_activity, new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								mRefreshLayout.setRefreshing(true);
								sendGetRequest(
										DeleteUrl + "id=" + activity.getId(),
										new SimpleRequestCallback(
												getActivity(), null,
												mRefreshLayout) {
											@Override
											public void handleSuccess(
													String respString) {
												mRefreshLayout
														.setRefreshing(false);
												// Reloading with the current filter removes the
												// deleted row while keeping the chosen view.
												initDatas(mCurrentUrl);
											}
										});
							}
						});
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
		root.findViewById(R.id.add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launching with REQ_ADD_ACTIVITY makes a successful return reload the list
				// through onActivityResult.
				ACT_AddActivity.launch(getActivity(), null, REQ_ADD_ACTIVITY);
			}
		});
		root.findViewById(R.id.menu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				List<DialogItem> items = new ArrayList<MenuDialog.DialogItem>();
				items.add(new DialogItem(
						getString(R.string.myclazz_activity)) {
					@Override
					public void onClick() {
						// Resets to the class filter and reloads with it.
						mCurrentUrl = MyClazzActivityUrl
								+ AppPreference.getInstance().getLoginUser()
										.getClass_id();
						initDatas(mCurrentUrl);
					}
				});
				items.add(new DialogItem(getString(R.string.my_activity)) {
					@Override
					public void onClick() {
						// For example, a user id of 7 produces the search URL followed by
						// observerId=7.
						mCurrentUrl = SearchUrl
								+ "observerId="
								+ AppPreference.getInstance().getLoginUser()
										.getId();
						initDatas(mCurrentUrl);
					}
				});
				items.add(new DialogItem(getString(R.string.add_activity)) {
					@Override
					public void onClick() {
						ACT_AddActivity.launch(getActivity(), null,
								REQ_ADD_ACTIVITY);
					}
				});
				PopupWindow popWindow = MenuDialog.getPopMenu(getActivity(),
						items);
				// The popup drops down anchored under the menu button itself.
				popWindow.showAsDropDown(root.findViewById(R.id.menu));
			}
		});
		root.findViewById(R.id.search).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ACT_SearchActivity.class);
						// Search is started without a request code, so returning from it does not
						// reload this list.
						startActivity(intent);
					}
				});
		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						initDatas(mCurrentUrl);
					}
				});
		mListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ActivityBo activity = mDatas.getList().get(position);
				ACT_ActivityDetail.launch(getActivity(), activity);
			}
		});
	}

	private void initDatas(String url) {
		mRefreshLayout.setRefreshing(true);
		sendGetRequest(url, new SimpleRequestCallback(getActivity(), null,
				mRefreshLayout) {
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				Gson gson = new Gson();
				// Each response replaces mDatas entirely, and loadDatas discards the old adapter.
				mDatas = gson.fromJson(respString, ActivityListResp.class);
				loadDatas();
			}
		});
	}

	private void loadDatas() {
		mAdapter = new ActivityAdapter(getActivity(), mDatas.getList());
		mListview.setAdapter(mAdapter);
		// getView() returns the fragment's root view; the empty view is attached only after a
		// load, so it shows only once a response has arrived.
		mListview.setEmptyView(getView().findViewById(R.id.empty_view));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			initDatas(mCurrentUrl);
		}
	}
}
