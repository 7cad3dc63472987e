/*
 * Shows check-list statistics for one student in one area in a pull-to-refresh list, fetched as
 * JSON and parsed with Gson into StudCheckListStatListResp. The ids come from the constructor and
 * are stored in the fragment arguments, which onCreate reads back. onCreateView inflates the
 * layout, wires the refresh gesture and makes the first request. Each success builds a new
 * StudAreaCheckListStatAdapter and attaches the layout's empty view, so a response with no rows
 * shows that view instead of a blank list.
 */
package cn.xf125.ppkg.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.StudAreaCheckListStatAdapter;
import cn.xf125.ppkg.bo.StudCheckListStatListResp;

import com.google.gson.Gson;

import me.albenia.Frag_Network;
import me.albenia.SimpleRequestCallback;

/**
 * 学生、区域对应的检查单统计
 */
public class Fragment_StudAreaCheckListStat extends Frag_Network {
    private static String StudCheckListStatUrl = "http://203.0.113.10:8080/ppkg/teacher/getStudCheckListStat.json?";
    private int mAreaId;
    private int mStudentId;
    private String mAreaName;
    private String mStudentName;
    private StudCheckListStatListResp mDatas;
    private String mCurrentUrl;
    private StudAreaCheckListStatAdapter mAdapter;
    private  ListView mListview;
    private SwipeRefreshLayout mRefreshLayout;

    /** The system restores the fragment with this constructor; onCreate reads the ids back from its arguments. */
    public Fragment_StudAreaCheckListStat() {
    }

    public Fragment_StudAreaCheckListStat(int areaId, String areaName, int studentId, String studentName){
        this.mAreaId = areaId;
        this.mStudentId = studentId;
        this.mAreaName = areaName;
        this.mStudentName = studentName;
        mCurrentUrl = StudCheckListStatUrl + "studentId=" + studentId + "&" + "areaId=" + mAreaId;
        Bundle args = new Bundle();
        args.putInt("areaId", areaId);
        args.putInt("studentId", studentId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the ids back from the arguments lets a fragment rebuilt through the empty
        // constructor request the same data.
        mAreaId = getArguments().getInt("areaId");
        mStudentId = getArguments().getInt("studentId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.frag_student_areacheckliststat, container, false);
        mListview = (ListView)root.findViewById(R.id.listview);
        mRefreshLayout = (SwipeRefreshLayout)root.findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        bindEvent(root);
        initDatas();

        return root;
    }


    private void bindEvent(View root){
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            public void onRefresh() {
                initDatas();
            }
        });
    }

    private void initDatas(){
        mRefreshLayout.setRefreshing(true);
        // The URL is rebuilt from the id fields on every call. With studentId 5 and areaId 3 the
        // query ends in "?studentId=5&areaId=3".
        sendGetRequest(StudCheckListStatUrl + "studentId=" + mStudentId + "&" + "areaId=" + mAreaId, new SimpleRequestCallback(getActivity(), null, mRefreshLayout) {
            public void handleSuccess(String respString) {
                // Stops the spinner before the list is replaced.
                mRefreshLayout.setRefreshing(false);
                mDatas = new Gson().fromJson(respString, StudCheckListStatListResp.class);
                loadDatas();
            }
        });
    }
    private void loadDatas(){
            mAdapter = new StudAreaCheckListStatAdapter(getActivity(), mDatas.getList());
            mListview.setAdapter(mAdapter);
            // The empty view is looked up in the fragment's root view, which getView() returns
            // only after onCreateView has finished. That order is kept here because this runs from
            // a network callback.
            mListview.setEmptyView(getView().findViewById(R.id.empty_view));
    }
}
