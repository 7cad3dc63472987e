/*
 * Shows the students of a teacher's class in a swipe-to-refresh grid, loaded as JSON from a
 * server. onCreateView finds the views, bindEvent wires the buttons, menu, grid and refresh, and
 * initDatas sends a GET to mCurrentUrl. On success the response is parsed into mClazz and
 * loadDatas puts a new StudentAdapter on the grid. On failure, error code 9 shows the not-bound
 * placeholder and any other code shows a toast. mClazz is shared state: the add-student actions
 * and grid clicks read it, and the menu switches mCurrentUrl between the studying and graduate
 * lists before reloading.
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
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.StudentAdapter;
import cn.xf125.ppkg.bo.ClazzBo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.albenia.AppPreference;
import me.albenia.BaseBo;
import me.albenia.Frag_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.MenuDialog;
import me.albenia.util.MenuDialog.DialogItem;

/**
 * 班级信息Fragment，用于显示班级信息
 */
public class Frag_ClassInfo extends Frag_Network {
	/**
	 * GraduateURL is the same endpoint with isStudying=0 added; the graduate-student menu item
	 * selects it and the studying-student item restores this one.
	 */
	private static String URL = "http://203.0.113.10:8080/ppkg/teacher/getClazz.json?";
	private static String GraduateURL = "http://203.0.113.10:8080/ppkg/teacher/getClazz.json?isStudying=0";

	private static final int REQ_ADD_STUDENT = 1;

	private StudentAdapter mAdapter;
	private GridView mGridView;
	private TextView tvTitle;
	/**
	 * Holds the class from the last successful response and stays null until the first one
	 * arrives; grid positions index its student list.
	 */
	protected ClazzBo mClazz;
	private SwipeRefreshLayout mRefreshLayout;

	/**
	 * Stays at whatever the menu last chose, so swipe-refresh and returns from other activities
	 * reload the same list.
	 */
	private String mCurrentUrl = URL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View root = inflater.inflate(R.layout.frag_classinfo, container,
				false);

		mGridView = (GridView) root.findViewById(R.id.gridview);
		tvTitle = (TextView) root.findViewById(R.id.title);
		mRefreshLayout = (SwipeRefreshLayout) root
				.findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Both calls rely on mGridView and mRefreshLayout being assigned above, since they attach
		// listeners to them or change their state.
		bindEvent(root);

		initDatas(root);

		return root;
	}

	private void bindEvent(final View root) {
		root.findViewById(R.id.addClazz).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the kg_id of the logged-in user stored in AppPreference.
						ACT_AddClazz.launch(getActivity(), AppPreference
								.getInstance().getLoginUser().getKg_id());

					}
				});

		root.findViewById(R.id.add).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs a loaded class with a positive id, so a tap before the first successful
				// load does nothing; REQ_ADD_STUDENT brings the result back through
				// onActivityResult.
				if (mClazz != null && mClazz.getId() > 0) {
					ACT_AddStudent.launch(getActivity(), mClazz.getId(),
							REQ_ADD_STUDENT);
				}
			}
		});

		root.findViewById(R.id.menu).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<DialogItem> items = new ArrayList<DialogItem>();
				items.add(new MenuDialog.DialogItem(
						getString(R.string.addStudent)) {
					@Override
					public void onClick() {
						if (mClazz != null && mClazz.getId() > 0) {
							ACT_AddStudent.launch(getActivity(),
									mClazz.getId(), REQ_ADD_STUDENT);
						}
					}
				});
				items.add(new MenuDialog.DialogItem(
						getString(R.string.studyingStudent)) {
					@Override
					public void onClick() {
						// Switches the endpoint first so that initDatas and every later refresh
						// request the new list.
						mCurrentUrl = URL;
						initDatas(root);
					}
				});
				items.add(new MenuDialog.DialogItem(
						getString(R.string.graduateStudent)) {
					@Override
					public void onClick() {
						mCurrentUrl = GraduateURL;
						initDatas(root);
					}
				});

				PopupWindow popWindow = MenuDialog.getPopMenu(getActivity(),
						items);
				popWindow.showAsDropDown(root.findViewById(R.id.menu));
			}
		});

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mClazz.getStudents(), the same list handed to the adapter
				// in loadDatas.
				ACT_StudentDetail.launch(getActivity(), mClazz
						.getStudents().get(position));

			}
		});

		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				initDatas(root);
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reloads after any result, whatever the request or result code; getView() supplies the
		// root because it is not kept in a field.
		initDatas(getView());

	};

	private void initDatas(View root) {
		// Hides both placeholders before the request, so one left over from an earlier result does
		// not stay visible while loading.
		root.findViewById(R.id.not_bind_clazz_view).setVisibility(View.GONE);
		root.findViewById(R.id.empty_view).setVisibility(View.GONE);
		// Starts the spinner; each handler below turns it off before doing anything else.
		mRefreshLayout.setRefreshing(true);
		sendGetRequest(mCurrentUrl, new SimpleRequestCallback(getActivity(),
				null, mRefreshLayout) {
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mClazz = new Gson().fromJson(respString, ClazzBo.class);
				loadDatas();
			}

			@Override
			public void handleFailResp(String respString) {
				mRefreshLayout.setRefreshing(false);
				BaseBo result = new Gson().fromJson(respString, BaseBo.class);
				// For example, errorCode 9 makes the not-bound view the grid's empty view, while
				// errorCode 3 shows a toast with both the message and the code 3.
				if (result.getErrorCode() == 9) {
					mGridView.setEmptyView(getView().findViewById(
							R.id.not_bind_clazz_view));
				} else {
					toast("获取班级信息失败，原因为：" + result.getErrorMessage() + " 错误码为:"
							+ result.getErrorCode());
				}
			}

		});

	}

	private void loadDatas() {
		if (mClazz == null) {
			// Without a class, the adapter gets a null list and the title keeps its earlier text.
			mAdapter = new StudentAdapter(getActivity(), null, mImageLoader);
		} else {
			tvTitle.setText(mClazz.getName());
			mAdapter = new StudentAdapter(getActivity(), mClazz.getStudents(),
					mImageLoader);
		}

		mGridView.setAdapter(mAdapter);
		// Hides the not-bound view explicitly, since an earlier error-9 response may have made it
		// the empty view, then swaps in the ordinary empty view.
		getView().findViewById(R.id.not_bind_clazz_view)
				.setVisibility(View.GONE);
		mGridView.setEmptyView(getView().findViewById(R.id.empty_view));
	}

}
