/*
 * Shows the checklist statistics of one student in one area as a pull-to-refresh list loaded from
 * the server. launch puts the student and area ids and names into the Intent, and onCreate reads
 * them back, sets the title, wires the refresh gesture and starts the first load. initDatas sends
 * a GET with both ids as query parameters. On success the JSON is parsed with Gson into mDatas,
 * and loadDatas builds a fresh adapter from its list. The spinner is switched on before every
 * request and off in the success handler.
 */
package cn.xf125.ppkg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.StudAreaCheckListStatAdapter;
import cn.xf125.ppkg.bo.StudCheckListStatListResp;

import com.google.gson.Gson;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;

/**
 * 某个学生某个区域的检核表统计
 *
 */
public class ACT_StudentAreaChecklistStat extends ACT_Network {
    /**
     * Ends with "?" because initDatas appends the studentId and areaId parameters directly.
     */
    private static String StudCheckListStatUrl = "http://203.0.113.10:8080/ppkg/teacher/getStudCheckListStat.json?";
    private StudCheckListStatListResp mDatas;
    private StudAreaCheckListStatAdapter mAdapter;
    /**
     * Both ids default to 0 when the Intent lacks the extra.
     */
    private int mStudentId, mAreaId;
    private String mStudentName, mAreaName;
    private ListView mListview;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * The extra keys here must match the ones read in onCreate; launch(ctx, 7, name, 3, area)
     * leads to a request ending in studentId=7&areaId=3.
     */
    public static void launch(Context ctx, int studentId, String studentName, int areaId, String areaName) {
        Intent intent = new Intent(ctx, ACT_StudentAreaChecklistStat.class);
        intent.putExtra("studentId", studentId);
        intent.putExtra("studentName", studentName);
        intent.putExtra("areaId", areaId);
        intent.putExtra("areaName", areaName);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_student_areacheckliststat);
        mStudentId = getIntent().getIntExtra("studentId", 0);
        mStudentName = getIntent().getStringExtra("studentName");
        mAreaId = getIntent().getIntExtra("areaId", 0);
        mAreaName = getIntent().getStringExtra("areaName");
        // Must run before bindEvent and initDatas, which both use mRefreshLayout.
        findViews();
        ((TextView)findViewById(R.id.title)).setText(mStudentName + "(" + mAreaName +")检核表统计");
        bindEvent();
        initDatas();
    }
    private void findViews() {
        mListview = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }
    private void bindEvent() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the full load, which replaces the list instead of appending to it.
                initDatas();
            }
        });
    }
    private void initDatas() {
        // The spinner is shown for the first load as well, not only after a pull.
        mRefreshLayout.setRefreshing(true);
        sendGetRequest(StudCheckListStatUrl + "studentId=" + mStudentId +"&areaId=" + mAreaId, new SimpleRequestCallback(this, null, mRefreshLayout) {
            @Override
            public void handleSuccess(String respString) {
                mRefreshLayout.setRefreshing(false);
                // Each successful load replaces mDatas with the newly parsed response.
                mDatas = new Gson().fromJson(respString, StudCheckListStatListResp.class);
                loadDatas();
            }
        });
    }
    private void loadDatas() {
        // A new adapter is built on every load instead of updating the old one.
        mAdapter = new StudAreaCheckListStatAdapter(this, mDatas.getList());
        mListview.setAdapter(mAdapter);
        // The ListView shows this view whenever the adapter has no rows.
        mListview.setEmptyView(findViewById(R.id.empty_view));
    }
}
