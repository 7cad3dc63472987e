/*
 * Shows every activity recorded for one student in one area, loaded from the server as JSON and
 * shown in a pull-to-refresh list. The constructor stores the two ids in the fragment arguments,
 * and onCreate reads them back to build the request URL once. onCreateView inflates the layout,
 * wires the refresh gesture and row clicks, then starts the first load. Each successful response
 * is parsed with Gson into ActivityListResp, replaces mDatas, and gets a new ActivityAdapter. A
 * row tap opens ACT_ActivityDetail for the item at the same index in mDatas.
 */
package cn.xf125.ppkg.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.ActivityAdapter;
import cn.xf125.ppkg.bo.ActivityListResp;

import com.google.gson.Gson;

import me.albenia.Frag_Network;
import me.albenia.SimpleRequestCallback;

/**
 * 学生、区域对应的全部活动
 */
public class Fragment_StudAreaActivity extends Frag_Network {
    private static String DEFAULT_URL = "http://203.0.113.10:8080/ppkg/teacher/getActivityList.json?";
    private static String DeleteUrl = "http://203.0.113.10:8080/ppkg/teacher/deleteActivity.json?";

    /**
     * Holds the bare base URL ending in "?" until onCreate appends the query.
     */
    private String mCurrentUrl = DEFAULT_URL;

    private int mAreaId;
    private int mStudentId;
    private String mAreaName;
    private String mStudentName;

    private ActivityListResp mDatas;
    private ActivityAdapter mAdapter;

    private  ListView mListview;
    private SwipeRefreshLayout mRefreshLayout;

    /** The system restores the fragment with this constructor; onCreate reads the ids back from its arguments. */
    public Fragment_StudAreaActivity() {
    }

    /**
     * Only the two ids go into the arguments, so after the system rebuilds the fragment through
     * the empty constructor the area and student names stay null.
     */
    public Fragment_StudAreaActivity(int areaId, String areaName, int studentId, String studentName){
        this.mAreaId = areaId;
        this.mStudentId = studentId;
        this.mAreaName = areaName;
        this.mStudentName = studentName;
        Bundle args = new Bundle();
        args.putInt("areaId", areaId);
        args.putInt("studentId", studentId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, which only the four-argument constructor does.
        mAreaId = getArguments().getInt("areaId");
        mStudentId = getArguments().getInt("studentId");
        // The URL is fixed here from the argument ids. With studentId 5 and areaId 3 it ends in
        // "?studentId=5&areaId=3". Later changes to the id fields do not reach mCurrentUrl.
        mCurrentUrl = DEFAULT_URL + "studentId=" + mStudentId + "&" + "areaId=" + mAreaId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.frag_stud_area_activity, container, false);
        mListview = (ListView)root.findViewById(R.id.listview);
        mRefreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Listeners are attached before the first request, so a pull during the initial load
        // reissues the same URL.
        bindEvent(root);
        initDatas(mCurrentUrl);
        return root;
    }
    private void bindEvent(View root){
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            public void onRefresh() {
                initDatas(mCurrentUrl);
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter was built from mDatas.getList(), so a list position indexes the same
                // record here.
                ACT_ActivityDetail.launch(getActivity(), mDatas.getList().get(position));
            }
        });
    }


    private void initDatas(String url){
        // Turned on for both the first load and manual refreshes.
        mRefreshLayout.setRefreshing(true);
        sendGetRequest(url, new SimpleRequestCallback(getActivity(), null, mRefreshLayout) {
            public void handleSuccess(String respString) {
                // The spinner is stopped before parsing, so it is already off when the new list
                // appears.
                mRefreshLayout.setRefreshing(false);
                mDatas = new Gson().fromJson(respString, ActivityListResp.class);
                loadDatas();
            }
        });
    }
    private void loadDatas(){
            // A new adapter is built on each load instead of updating the old one, so the list
            // shows exactly the latest response.
            mAdapter = new ActivityAdapter(getActivity(), mDatas.getList());
            mListview.setAdapter(mAdapter);
    }
}
