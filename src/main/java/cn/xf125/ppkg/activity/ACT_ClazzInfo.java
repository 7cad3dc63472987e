/*
 * Shows one class's students in a swipe-to-refresh grid, fetched as JSON from the class endpoint.
 * onCreate builds the request URL from the "id" extra, and the toolbar menu can switch it between
 * studying and graduated students. Every load goes through initDatas, which parses the reply into
 * mClazz, and then through loadDatas, which builds the adapter. Grid clicks read positions from
 * that same mClazz, so they depend on a finished load. Results from the add-student screen trigger
 * a reload, and a chosen learning center is sent back to the server.
 */
package cn.xf125.ppkg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.StudentAdapter;
import cn.xf125.ppkg.bo.CenterBo;
import cn.xf125.ppkg.bo.ClazzBo;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.albenia.ACT_Network;
import me.albenia.BaseBo;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.MenuDialog;

public class ACT_ClazzInfo extends ACT_Network {

	private static final int REQ_UPDATE_CENTER = 1;
	private static final int REQ_ADD_STUDENT = 2;
	/**
	 * Ends with "?", so an id is appended as "id=5". GraduateUrl already has a query, so it takes
	 * "&id=5" instead.
	 */
	private static String StudyingUrl = "http://203.0.113.10:8080/ppkg/teacher/getClazz.json?";
	private static String GraduateUrl = "http://203.0.113.10:8080/ppkg/teacher/getClazz.json?isStudying=0";
	private static String UpdateUrl = "http://203.0.113.10:8080/ppkg/teacher/updateClazz.json?";

	private int clazzId;
	/**
	 * Query used by every load, including pull-to-refresh, so a refresh repeats whichever list the
	 * menu last picked.
	 */
	private String mCurrentUrl = StudyingUrl;
	private GridView mGridView;
	private StudentAdapter mAdapter;
	protected ClazzBo mClazz;
	private TextView tvTitle;
	private SwipeRefreshLayout mRefreshLayout;

	public static void launch(final int clazzId, final Context context) {
        final Intent intent = new Intent(context, ACT_ClazzInfo.class);
        intent.putExtra("id", clazzId);
        context.startActivity(intent);
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_clazzinfo);
        // A missing extra gives -1; the check below then leaves the id parameter off the URL.
        clazzId = this.getIntent().getIntExtra("id", -1);
        mCurrentUrl = StudyingUrl;
        if(clazzId > 0){
        	mCurrentUrl = mCurrentUrl + "id=" + clazzId;
        }
        findViews();
        bindEvent();
        initDatas();
    }
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQ_UPDATE_CENTER && resultCode == RESULT_OK){
			try {
				// The picked center comes back as a Serializable extra. Its name is URL-encoded as
				// UTF-8, and any exception here, including one from encoding, ends in a toast
				// rather than a crash.
				CenterBo center = (CenterBo) data.getSerializableExtra("center");
				if(center != null){
					String updateCenterUrl = UpdateUrl + "id=" + clazzId + "&center_id=" + center.getId() + "&center_name=" + URLEncoder.encode(center.getName(),"utf-8");
					sendGetRequest(updateCenterUrl, new SimpleRequestCallback(this));
				}
			} catch (Exception e) {
				toast("操作失败,错误信息：" + e.getMessage());
			}
		}else if(requestCode == REQ_ADD_STUDENT && resultCode == RESULT_OK){
			// A student was added on the other screen, so the list is fetched again.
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
		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<MenuDialog.DialogItem> items = new ArrayList<MenuDialog.DialogItem>();
				items.add(new MenuDialog.DialogItem(getString(R.string.addStudent)) {
					
					@Override
					public void onClick() {
						// Only offered once a class has loaded with a positive id, since the add
						// screen needs that id.
						if(mClazz != null && mClazz.getId() > 0)
							ACT_AddStudent.launch(ACT_ClazzInfo.this, mClazz.getId(), REQ_ADD_STUDENT);
					}
				});
				items.add(new MenuDialog.DialogItem(getString(R.string.studyingStudent)) {
					
					@Override
					public void onClick() {
						// Rebuilds the URL from scratch rather than appending, so repeated menu
						// choices never stack id parameters.
						mCurrentUrl = StudyingUrl;
						if(clazzId > 0){
				        	mCurrentUrl = mCurrentUrl + "id=" + clazzId;
				        }
						initDatas();
					}
				});
				items.add(new MenuDialog.DialogItem(getString(R.string.graduateStudent)) {
					
					@Override
					public void onClick() {
						mCurrentUrl = GraduateUrl;
						if(clazzId > 0){
				        	// Uses "&" because GraduateUrl already carries isStudying=0; clazzId 5
				        	// gives "...isStudying=0&id=5".
				        	mCurrentUrl = mCurrentUrl + "&id=" + clazzId;
				        }
						initDatas();
					}
				});
				items.add(new MenuDialog.DialogItem(getString(R.string.updatecenter)) {
					
					@Override
					public void onClick() {
						ACT_SelectCenter.launch(ACT_ClazzInfo.this, REQ_UPDATE_CENTER, "重新选定学习中心");
					}
				});
				PopupWindow popWindow = MenuDialog.getPopMenu(ACT_ClazzInfo.this, items);
				popWindow.showAsDropDown(findViewById(R.id.menu));
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mClazz's student list, which is the same list loadDatas
				// handed to the adapter.
				ACT_StudentDetail.launch(ACT_ClazzInfo.this, mClazz.getStudents().get(position));
			}
		});
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                initDatas();
            }
        });
	}

	private void initDatas() {
		// Both placeholders are hidden first so a stale empty or not-bound message doesn't show
		// while the new request runs.
		findViewById(R.id.not_bind_clazz_view).setVisibility(View.GONE);
		findViewById(R.id.empty_view).setVisibility(View.GONE);
		mRefreshLayout.setRefreshing(true);
		sendGetRequest(mCurrentUrl, new SimpleRequestCallback(ACT_ClazzInfo.this,null,mRefreshLayout){
			
			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mClazz = new Gson().fromJson(respString,ClazzBo.class);
				loadDatas();
			}
			
			@Override
			public void handleFailResp(String respString) {
				mRefreshLayout.setRefreshing(false);
				BaseBo result = new Gson().fromJson(respString,BaseBo.class);
				// Error code 9 swaps the grid's empty view to the not-bound placeholder; any other
				// code is shown to the user in a toast with its message.
				switch(result.getErrorCode()){
				case 9:
					mGridView.setEmptyView(findViewById(R.id.not_bind_clazz_view));
					break;
				default:
					toast("获取班级信息失败，原因为：" + result.getErrorMessage() + " 错误码为:" + result.getErrorCode());
				}
			}
		});
	}

	private void loadDatas() {
		// A null class still gets an adapter, built with a null list, so the grid is reset.
		if(mClazz == null){
			mAdapter = new StudentAdapter(this, null, mImageLoader);
		}else{
			tvTitle.setText(mClazz.getName());
			mAdapter = new StudentAdapter(this, mClazz.getStudents(), mImageLoader);
		}
		mGridView.setAdapter(mAdapter);
		// Set after the adapter, which replaces a not-bound view left by an earlier failed load.
		mGridView.setEmptyView(findViewById(R.id.empty_view));
	}

}
