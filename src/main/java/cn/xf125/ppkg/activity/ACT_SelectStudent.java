/*
 * Shows the students of one class in a grid and returns the tapped student as the "student" extra
 * with RESULT_OK. The class id comes in as an extra; when it is negative the screen only shows a
 * toast and sets nothing up. Otherwise initDatas requests the class by id and parses the response
 * into a ClazzBo, and loadDatas builds an adapter over its student list. Pull-to-refresh and a
 * successful return from the add-student screen repeat that load.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.StudentAdapter;
import cn.xf125.ppkg.bo.ClazzBo;

import com.google.gson.Gson;


import me.albenia.ACT_Network;
import me.albenia.AppPreference;
import me.albenia.SimpleRequestCallback;

public class ACT_SelectStudent extends ACT_Network {
	protected static String URL = "http://203.0.113.10:8080/ppkg/teacher/getClazz.json?";
	private static final int REQ_ADD_STUDENT = 1;
	protected GridView mGridView;
	protected StudentAdapter mAdapter;
	/**
	 * -1 stands for no id; onCreate overwrites it from the intent, using the same default.
	 */
	private int mClazzId = -1;

	protected SwipeRefreshLayout mRefreshLayout;
	protected ClazzBo mDatas;

	public static void launch(Activity context, int clazzId, int requestCode) {
		Intent intent = new Intent(context, ACT_SelectStudent.class);
		intent.putExtra("clazzId", clazzId);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectstudent);
		mClazzId = getIntent().getIntExtra("clazzId", -1);
		// Only negative ids are rejected here, so 0 passes and is sent as id=0.
		if (mClazzId < 0) {
			toast("参数错误：班级的ID小于1");
		} else {
			mGridView = (GridView) findViewById(R.id.gridview);
			mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
			mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);

			bindEvent();
			initDatas();
		}
	}

	private void bindEvent() {
		mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						initDatas();
					}
				});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes mDatas.getStudents(), the same list the adapter was built over.
				intent.putExtra("student", mDatas.getStudents().get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// The add button sits inside the grid's empty view.
		findViewById(R.id.empty_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new student is added to the logged-in user's class id from AppPreference,
				// not to mClazzId.
				int clazzId = AppPreference.getInstance().getLoginUser()
						.getClass_id();
				ACT_AddStudent.launch(ACT_SelectStudent.this, clazzId,
						REQ_ADD_STUDENT);
			}
		});

	}

	private void initDatas() {
		mRefreshLayout.setRefreshing(true);
		// For example, class 12 requests ...getClazz.json?id=12.
		sendGetRequest(URL + "id=" + mClazzId, new SimpleRequestCallback(this,
				null, mRefreshLayout) {
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mDatas = new Gson().fromJson(respString, ClazzBo.class);
				loadDatas();
			}
		});
	}

	private void loadDatas() {
		mAdapter = new StudentAdapter(this, mDatas.getStudents(), mImageLoader);
		mGridView.setAdapter(mAdapter);
		mGridView.setEmptyView(findViewById(R.id.empty_view));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the add-student screen triggers a reload.
		if (resultCode == RESULT_OK && requestCode == REQ_ADD_STUDENT) {
			initDatas();
		}
	}

}
