/*
 * Base screen that shows one day's plan in a grid; subclasses supply only the request URL. launch
 * passes a date string and an id as extras, and onCreate reads them into mTime and mId, binds
 * views and calls initDatas. initDatas shows the date header, requests the plan and rebuilds the
 * grid adapter from the parsed response. Pull-to-refresh, the refresh button and the
 * previous/next-day buttons all reload through initDatas; the day buttons first shift mTime. mPlan
 * holds the last loaded plan and is null when the server reports no plan for the day.
 */
package cn.xf125.ppkg.activity;

import static cn.xf125.ppkg.RSApplication.BASE_URL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.DayPlanItemAdapter;
import cn.xf125.ppkg.bo.AreaDayPlanListResp;
import cn.xf125.ppkg.bo.StudentBo;

import com.google.gson.Gson;

import java.text.ParseException;

import me.albenia.ACT_Network;
import me.albenia.BaseBo;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.DateUtils;

public abstract class ACT_AbsDayPlanDetail extends ACT_Network {
    public static final int REQ_SELECT_STUDENT = 1;
    public static final int REQ_ADD_ACTIVITY = 2;
    /**
     * Ends with '?', so callers append query parameters without a separator.
     */
    protected static String DeleteDayPlanUrl = BASE_URL + "deleteDayPlan.json?";

    private TextView tvTitle;
    private TextView tvTime;
    private GridView grid;
    private SwipeRefreshLayout mRefreshLayout;

    protected int mId;
    protected String mTime;

    private AreaDayPlanListResp mPlan;

    public static void launch(Context ctx, String time, int id, Class clazz) {
        Intent intent = new Intent(ctx, clazz);
        intent.putExtra("time", time);
        intent.putExtra("id", id);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clazzdayplandetail);
        mTime = getIntent().getStringExtra("time");
        // Falls back to -1 when the extra is absent.
        mId = getIntent().getIntExtra("id", -1);
        findViews();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDatas();
            }
        });
        initDatas();
    }

    private void findViews() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTime = (TextView) findViewById(R.id.time);
        grid = (GridView) findViewById(R.id.grid);
    }

    protected void initDatas() {
        try {
            String dayofWeek = DateUtils.getDayOfWeek(mTime);
            // substring(5) drops the first five characters, so a yyyy-MM-dd value shows as MM-dd
            // followed by the weekday.
            tvTime.setText(mTime.substring(5) + " " + dayofWeek);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable date closes the screen, and the return keeps the request from being
            // sent.
            toast("时间格式不正确");
            finish();
            return;
        }
        mRefreshLayout.setRefreshing(true);
        sendGetRequest(getDayPlanUrl(), new SimpleRequestCallback(ACT_AbsDayPlanDetail.this, null, null) {
            @Override
            public void handleSuccess(String respString) {
                mRefreshLayout.setRefreshing(false);
                mPlan = new Gson().fromJson(respString, AreaDayPlanListResp.class);
                loadDatas();
            }

            @Override
            public void handleFailResp(String respString) {
                mRefreshLayout.setRefreshing(false);
                // Failure bodies are parsed as BaseBo to read the error code and message.
                BaseBo result = new Gson().fromJson(respString, BaseBo.class);
                // 1001：当天没有计划
                if (result.getErrorCode() == 1001) {
                    // Clearing mPlan keeps a previous day's plan from staying on screen when the
                    // new day has none.
                    mPlan = null;
                    loadDatas();
                } else {
                    toast("获取班级信息失败，原因为：" + result.getErrorMessage() + " 错误码为:" + result.getErrorCode());
                }
            }
        });
    }

    /**
     * Called on each load, so the URL can reflect the current mTime and mId.
     */
    protected abstract String getDayPlanUrl();

    private void loadDatas() {
        grid.setAdapter(new DayPlanItemAdapter(this, mPlan, mImageLoader));
    }

    public void deleteDayPlan(StudentBo student) {
        mRefreshLayout.setRefreshing(true);
        // Uses the loaded plan's time, so mPlan must be non-null here. After the server confirms,
        // the whole day is reloaded.
        sendGetRequest(DeleteDayPlanUrl + "studentId=" + student.getId() + "&time=" + mPlan.getTime(), new SimpleRequestCallback(this, null, null) {
            @Override
            public void handleSuccess(String respString) {
                super.handleSuccess(respString);
                initDatas();
            }
        });
    }

    public void onClick_refresh(View v) {
        initDatas();
    }

    public void onClick_nextDay(View v) {
        try {
            // mTime changes only when the next day can be computed. On a parse error the current
            // day stays and a toast is shown.
            mTime = DateUtils.getNextDay(mTime);
            initDatas();
        } catch (ParseException e) {
            Toast.makeText(this, "时间的格式错误，请联系管理员", Toast.LENGTH_LONG).show();
        }
    }

    public void onClick_preDay(View v) {
        try {
            mTime = DateUtils.getPreDay(mTime);
            initDatas();
        } catch (ParseException e) {
            Toast.makeText(this, "时间的格式错误，请联系管理员", Toast.LENGTH_LONG).show();
        }
    }
}
