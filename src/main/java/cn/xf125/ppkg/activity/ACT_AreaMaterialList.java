/*
 * Shows the materials of one area in a pull-to-refresh list, with the area name in the title.
 * initDatas fetches the list by area id, parses it with Gson, and loadDatas binds a new adapter.
 * The initial load, each pull-to-refresh and any RESULT_OK coming back from another activity all
 * rerun initDatas. The top menu opens either the add-material screen, whose result triggers a
 * reload, or the reminder screen.
 */
package cn.xf125.ppkg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.MaterialAdapter;
import cn.xf125.ppkg.bo.MaterialListResponse;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.MenuDialog;

public class ACT_AreaMaterialList extends ACT_Network {
	private static String GetMaterialListUrl = "http://203.0.113.10:8080/ppkg/teacher/getMaterialList.json?";

	private MaterialAdapter mAdapter;
	private ListView mListview;
	private MaterialListResponse mDatas;
	private SwipeRefreshLayout mRefreshLayout;
	private int mAreaId;
	private String mAreaName;
	
	private int REQ_ADD_MATERIAL = 1;
	
	public static void launch(Context ctx, int areaId, String areaName) {
		Intent intent = new Intent(ctx, ACT_AreaMaterialList.class);
		intent.putExtra("areaId", areaId);
		intent.putExtra("areaName", areaName);
		ctx.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_student_areastat);
		// A missing extra gives 0, which is still sent as areaId.
		mAreaId = getIntent().getIntExtra("areaId", 0);
		mAreaName = getIntent().getStringExtra("areaName");
		findViews();
		((TextView)findViewById(R.id.title)).setText(mAreaName + "-材料列表");
		bindEvent();
		initDatas();
	}
	private void findViews() {
		mListview = (ListView) findViewById(R.id.listview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}
	private void bindEvent() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				initDatas();
			}
		});
	}
	private void initDatas() {
		// Set explicitly so the spinner also shows on the first load, which does not come from a
		// swipe.
		mRefreshLayout.setRefreshing(true);
		sendGetRequest(GetMaterialListUrl + "areaId=" + mAreaId, new SimpleRequestCallback(this, null, mRefreshLayout){
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				// The response replaces any earlier list; loadDatas then rebuilds the adapter from
				// it.
				mDatas = new Gson().fromJson(respString, MaterialListResponse.class);
				loadDatas();
			}
		});
	}
	private void loadDatas() {
		mAdapter = new MaterialAdapter(this, mDatas.getList());
		mListview.setAdapter(mAdapter);
		// The empty view is shown when the returned list has no items.
		mListview.setEmptyView(findViewById(R.id.empty_view));
	}
	
	public void onClick_menu(View view) {
		List<MenuDialog.DialogItem> items = new ArrayList<MenuDialog.DialogItem>();
		items.add(new MenuDialog.DialogItem(getString(R.string.addmateriial)){

			@Override
			public void onClick() {
				ACT_AddMaterial.launch(ACT_AreaMaterialList.this, mAreaId, mAreaName, REQ_ADD_MATERIAL);
			}
		});
		items.add(new MenuDialog.DialogItem(getString(R.string.remind_add_material)){

			@Override
			public void onClick() {
				ACT_AddMaterialMessage.launch(ACT_AreaMaterialList.this, mAreaId, mAreaName);
			}
		});
		PopupWindow popWindow = MenuDialog.getPopMenu(this, items);
		popWindow.showAsDropDown(view);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads, whatever the request code, so a newly added material shows up
		// right away.
		if (resultCode == RESULT_OK) {
			initDatas();
		}
	}
}
