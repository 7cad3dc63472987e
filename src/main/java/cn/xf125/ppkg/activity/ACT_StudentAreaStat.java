/*
 * Lists how many times one student entered each area, using data loaded from the server with
 * pull-to-refresh. onCreate reads the student from the Intent, hides the menu view, sets the title
 * and triggers the first load. initDatas requests the statistics by student id, parses the JSON
 * into mDatas, and loadDatas feeds the list into a new adapter. Tapping a row opens
 * ACT_StudentAreaDetail for that row's area, together with this student.
 */
package cn.xf125.ppkg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.StudentAreaStatAdapter;
import cn.xf125.ppkg.bo.AreaStatBo;
import cn.xf125.ppkg.bo.AreaStatResp;

import com.google.gson.Gson;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;

/**
 * 某个学生，各个区域的统计
 */
public class ACT_StudentAreaStat extends ACT_Network {
    /**
     * The studentId parameter is appended by initDatas.
     */
    private static String AreaStatUrl = "http://203.0.113.10:8080/ppkg/teacher/getAttentAreaStat.json?";
    private AreaStatResp mDatas;
    private StudentAreaStatAdapter mAdapter;
    /**
     * Defaults to 0 when the Intent has no studentId extra.
     */
    private int mStudentId;
    private String mStudentName;

    private ListView mListview;
    private SwipeRefreshLayout mRefreshLayout;

    public static void launch(Context ctx, int studentId, String studentName) {
        Intent intent = new Intent(ctx, ACT_StudentAreaStat.class);
        intent.putExtra("studentId", studentId);
        intent.putExtra("studentName", studentName);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_student_areastat);
        mStudentId = getIntent().getIntExtra("studentId", 0);
        mStudentName = getIntent().getStringExtra("studentName");
        findViews();
        ((TextView)findViewById(R.id.title)).setText(mStudentName + "-进区次数统计");
        bindEvent();
        initDatas();
    }

    private void findViews() {
        mListview = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshLayout);
        // This screen hides the menu view found in its layout.
        findViewById(R.id.menu).setVisibility(View.GONE);
        mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void bindEvent() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull repeats the whole request and rebuilds the adapter.
                initDatas();
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The position indexes the same list that loadDatas gave the adapter, so rows and
                // items line up. Rows only exist after a successful load, so mDatas is set by
                // then.
                AreaStatBo item = mDatas.getList().get(pos);
                // The argument order is area id, area name, student id, student name, matching
                // ACT_StudentAreaDetail.launch.
                ACT_StudentAreaDetail.launch(ACT_StudentAreaStat.this, item.getArea_id(), item.getArea_name(), mStudentId, mStudentName);
            }
        });
    }

    private void initDatas() {
        // The spinner is shown on the first load too, not only after a pull.
        mRefreshLayout.setRefreshing(true);
        sendGetRequest(AreaStatUrl + "studentId=" + mStudentId, new SimpleRequestCallback(this, null, mRefreshLayout) {
            @Override
            public void handleSuccess(String respString) {
                mRefreshLayout.setRefreshing(false);
                // Each success replaces mDatas, which the click handler reads.
                mDatas = new Gson().fromJson(respString, AreaStatResp.class);
                loadDatas();
            }
        });
    }

    private void loadDatas() {
        // A fresh adapter is made on every load; the empty view covers a list with no rows.
        mAdapter = new StudentAreaStatAdapter(this, mDatas.getList());
        mListview.setAdapter(mAdapter);
        mListview.setEmptyView(findViewById(R.id.empty_view));
    }
}
