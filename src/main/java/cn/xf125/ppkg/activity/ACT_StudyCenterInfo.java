/*
 * Shows the areas of one study center in a pull-to-refresh grid. onCreate reads the CenterBo that
 * launch put into the intent; only when it is present does it bind views, set the title, attach
 * listeners and fetch the areas. initDatas requests the area list for the center id, parses the
 * JSON into mDatas on success, and loadDatas rebuilds the grid adapter from it. Pull-to-refresh
 * repeats the same request. Tapping an area opens a popup menu that launches either the
 * add-material screen or the material-list screen for that area, and onClick_dayplan opens today's
 * day plan for the center.
 */
package cn.xf125.ppkg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.AreaAdapter;
import cn.xf125.ppkg.bo.AreaBo;
import cn.xf125.ppkg.bo.AreaListResponse;
import cn.xf125.ppkg.bo.CenterBo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.DateUtils;
import me.albenia.util.MenuDialog;
import me.albenia.util.MenuDialog.DialogItem;

public class ACT_StudyCenterInfo extends ACT_Network {
	/**
	 * The center id is appended directly to the end of this URL, so centerId has to stay the last
	 * query parameter.
	 */
	protected static String GetAreas = "http://203.0.113.10:8080/ppkg/teacher/getAreas.json?centerId=";
	protected AreaListResponse mDatas;

	protected GridView mGridView;
	protected AreaAdapter mAdapter;
	protected SwipeRefreshLayout mRefreshLayout;

	/**
	 * The center travels as a Serializable extra under the "center" key, which is the key onCreate
	 * reads back; without it the activity cannot load anything.
	 */
	public static void launch(Context context, CenterBo bo) {
		Intent intent = new Intent(context, ACT_StudyCenterInfo.class);
		intent.putExtra("center", bo);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_centerinfo);
		mCenter = (CenterBo) getIntent().getSerializableExtra("center");
		// With no center the activity only shows a toast and binds no views, so no refresh or
		// click listener is ever set.
		if (mCenter == null) {
			toast("所传的中心为空，请联系管理员");
		} else {
			// findViews has to run before the title is set and before bindEvent, because both use
			// the views it looks up.
			findViews();
			tvTitle.setText(mCenter.getName());
			bindEvent();
			initDatas();
		}
	}

	private void findViews() {
		tvTitle = (TextView) findViewById(R.id.title);
		mGridView = (GridView) findViewById(R.id.gridview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid position indexes mDatas' list directly, which lines up because
				// loadDatas builds the adapter from that same list; area is final so the menu
				// items can use it after this method returns.
				final AreaBo area = mDatas.getList().get(position);
				List<DialogItem> items = new ArrayList<MenuDialog.DialogItem>();
				items.add(new DialogItem(getString(R.string.remind_add_material)) {
					@Override
					public void onClick() {
						ACT_AddMaterialMessage.launch(ACT_StudyCenterInfo.this,
								area.getId(), area.getName());
					}
				});
				items.add(new DialogItem(getString(R.string.check_material_list)) {
					@Override
					public void onClick() {
						ACT_AreaMaterialList.launch(ACT_StudyCenterInfo.this,
								area.getId(), area.getName());
					}
				});
				PopupWindow popWindow = MenuDialog.getPopMenu(
						ACT_StudyCenterInfo.this, items);
				popWindow.showAtLocation(mGridView, Gravity.CENTER, 0, 0);
			}
		});
	}

	private void initDatas() {
		// The spinner is turned on before the request and turned off in handleSuccess; the layout
		// is also handed to the callback.
		mRefreshLayout.setRefreshing(true);
		sendGetRequest(GetAreas + mCenter.getId(), new SimpleRequestCallback(
				this, null, mRefreshLayout) {
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				Gson gson = new Gson();
				// Each response replaces mDatas entirely, so a refresh discards the previous list
				// instead of merging with it.
				mDatas = gson.fromJson(respString, AreaListResponse.class);
				loadDatas();
			}
		});
	}

	private void loadDatas() {
		// A new adapter is built on every load rather than the old one being updated.
		mAdapter = new AreaAdapter(this, mDatas.getList());
		mGridView.setAdapter(mAdapter);
	}

	private TextView tvTitle;
	private CenterBo mCenter;

	/**
	 * Opens the day plan for the current date, formatted by DateUtils.formatShortDate, for this
	 * center's id; it has the View-parameter signature that a layout onClick attribute calls.
	 */
	public void onClick_dayplan(View view) {
		ACT_CenterDayPlanDetail.launch(this,
				DateUtils.formatShortDate(new Date()), mCenter.getId(),
				ACT_CenterDayPlanDetail.class);
	}
}
