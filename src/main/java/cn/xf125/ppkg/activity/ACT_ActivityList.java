/*
 * Screen listing activities returned by the search endpoint, optionally filtered by a player id
 * passed to launch. initDatas builds the query and sends it. On success it stores the parsed
 * response in mDatas and replaces the list adapter. Pull-to-refresh repeats the same request.
 * Tapping a row opens its detail screen with the ActivityBo from mDatas at that position.
 */
package cn.xf125.ppkg.activity;

import static cn.xf125.ppkg.RSApplication.BASE_URL;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.ActivityAdapter;
import cn.xf125.ppkg.bo.ActivityListResp;

import com.google.gson.Gson;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.StringUtils;

/**
 * 按参与者搜索活动
 */
public class ACT_ActivityList extends ACT_Network {
    private static String SearchActivityUrl = BASE_URL + "searchActivity.json?";

    private int mPlayerId;
    private ListView mListview;
    private ActivityAdapter mAdapter;
    private ActivityListResp mDatas;
    private SwipeRefreshLayout mRefreshLayout;

    public static void launch(Context ctx, int playerId) {
        Intent intent = new Intent(ctx, ACT_ActivityList.class);
        intent.putExtra("playerId", playerId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_activity_list);
        // Defaults to 0 when absent, which means no player filter.
        mPlayerId = getIntent().getIntExtra("playerId", 0);
        findViews();
        bindEvent();
        initDatas();
    }

    private void findViews() {
        mListview = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    private void bindEvent() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDatas();
            }
        });

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index mDatas' list directly because this list has no header. Rows
                // exist only after a successful load, so mDatas is already set.
                ACT_ActivityDetail.launch(ACT_ActivityList.this, mDatas.getList().get(position));
            }
        });
    }

    private void initDatas() {
        mRefreshLayout.setRefreshing(true);
        String param = "";
        // Parameters are collected with a leading '&' and the first one is stripped, so playerId 7
        // gives 'playerId=7'. With no player the query is empty and the bare URL ending in '?' is
        // sent.
        if (mPlayerId > 0) {
            param += "&playerId=" + mPlayerId;
        }
        param = StringUtils.deleteStartChar(param, "&");
        sendGetRequest(SearchActivityUrl + param, new SimpleRequestCallback(ACT_ActivityList.this, null, mRefreshLayout) {
            @Override
            public void handleSuccess(String respString) {
                mRefreshLayout.setRefreshing(false);
                mDatas = new Gson().fromJson(respString, ActivityListResp.class);
                loadDatas();
            }
        });
    }

    private void loadDatas() {
        mAdapter = new ActivityAdapter(this, mDatas.getList());
        mListview.setAdapter(mAdapter);
        // The empty view is shown whenever the adapter has no rows.
        mListview.setEmptyView(findViewById(R.id.empty_view));
    }
}
