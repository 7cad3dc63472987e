/*
 * Screen showing one activity: a list header with its name, players, observer, type, area and
 * observation time, and list rows for its items. The ActivityBo passed by launch is shown first.
 * getDatas then reloads it by id and replaces mActivity, redrawing the header and feeding the
 * items to the adapter. Tapping the header or an item opens the matching editor. The menu can add
 * an item, open the area's materials, or fetch the activity's checklists and offer a player list
 * for evaluation. Any RESULT_OK from a launched screen triggers a reload.
 */
package cn.xf125.ppkg.activity;

import static cn.xf125.ppkg.RSApplication.BASE_URL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.ActivityItemAdapter;
import cn.xf125.ppkg.bo.ActivityBo;
import cn.xf125.ppkg.bo.StudCheckListBo;
import cn.xf125.ppkg.bo.StudChecklistListResp;
import cn.xf125.ppkg.bo.StudentBo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.DateUtils;
import me.albenia.util.MenuDialog;

/**
 * 查看一个活动的详情
 */
public class ACT_ActivityDetail extends ACT_Network {
    /**
     * Both the activity editor and the item editor are started with this code; onActivityResult
     * does not look at the code.
     */
    private final int REQ_EDIT_ACTIVITY = 1;
    private final int REQ_ADD_ITEM = 2;

    /**
     * Both URLs end with '?', so the query parameter is appended directly.
     */
    private String GetActivityUrl = BASE_URL + "getActivity.json?";
    private String GetActivityChecklist = BASE_URL + "getActivityChecklist.json?";

    private ActivityBo mActivity;
    /**
     * Latest checklist response, kept so that a chosen player's existing entries can be filtered
     * out of it later.
     */
    private StudChecklistListResp mAllComments;
    private View header;
    private TextView tvType, tvTitle, tvObserver, tvPlayer, tvAreaName, tvObserveDate;
    private ListView listview;
    private ActivityItemAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Players parsed from mActivity's player string, rebuilt on each initActivityInfo call.
     */
    private List<StudentBo> mPlayers = new ArrayList<StudentBo>();

    public static void launch(Context ctx, ActivityBo bo) {
        Intent intent = new Intent(ctx, ACT_ActivityDetail.class);
        intent.putExtra("bo", bo);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_activitydetail);
        // The extra is required, because initActivityInfo dereferences mActivity right away.
        mActivity = (ActivityBo) getIntent().getSerializableExtra("bo");
        findViews();
        // The header is added before init sets the adapter; on older Android versions adding a
        // header after setAdapter throws.
        listview.addHeaderView(header);
        init();
        getDatas();
    }

    private void findViews() {
        tvTitle = (TextView) findViewById(R.id.title);
        listview = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        header = LayoutInflater.from(this).inflate(R.layout.act_activitydetail_header, null);
        tvType = (TextView) header.findViewById(R.id.type);
        tvPlayer = (TextView) header.findViewById(R.id.player);
        tvObserver = (TextView) header.findViewById(R.id.observer);
        tvObserveDate = (TextView) header.findViewById(R.id.observe_date);
        tvAreaName = (TextView) header.findViewById(R.id.area_name);
    }

    private void init() {
        initActivityInfo();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row, so item rows are offset by one.
                if (position <= 0) {
                    // 编辑活动主信息
                    ACT_EditActivity.launch(ACT_ActivityDetail.this, mActivity, REQ_EDIT_ACTIVITY);
                } else {
                    // Positions past the end of the item list are ignored.
                    if (position - 1 < mActivity.getItems().size()) {
                        // 编辑活动子信息
                        ACT_EditActivityItem.launch(ACT_ActivityDetail.this, mActivity.getItems().get(position - 1),
                                REQ_EDIT_ACTIVITY);
                    }

                }
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }
        });

        // Starts with no data; rows appear once getDatas succeeds.
        mAdapter = new ActivityItemAdapter(this, null, mImageLoader);
        listview.setAdapter(mAdapter);
    }

    private void initActivityInfo() {
        tvTitle.setText(mActivity.getName());
        // Cleared first so that repeated calls after each reload do not duplicate players.
        mPlayers.clear();

        // player格式："id1;id2&name1;name2"，没有参与者时没有这两部分
        if (mActivity.getPlayer().split("&").length == 2) {
            // For '3;5&n1;n2' this yields ids [3,5] and names [n1,n2], paired by index into two
            // StudentBo. A string without '&' adds no players. Each id must parse as an int, and
            // there must be at least as many names as ids.
            String[] playerId = mActivity.getPlayer().split("&")[0].split(";");
            String[] playerName = mActivity.getPlayer().split("&")[1].split(";");
            for (int i = 0; i < playerId.length; i++) {
                StudentBo s = new StudentBo();
                s.setId(Integer.parseInt(playerId[i]));
                s.setName(playerName[i]);
                mPlayers.add(s);
            }
        }
        // A player or observer string without a part after '&' throws here. The exception is
        // swallowed and the label keeps its old text; a failure on the player line also skips the
        // observer line.
        try {
            tvPlayer.setText("参与者：" + mActivity.getPlayer().split("&")[1]);
            tvObserver.setText("观察者：" + mActivity.getObserver().split("&")[1]);
        } catch (Exception e) {

        }
        // Type 0 is shown as detail, and any other value as summary.
        tvType.setText("类型：" + (mActivity.getType() == 0 ? getString(R.string.detail) : getString(R.string.summary)));
        tvAreaName.setText("区域：" + mActivity.getArea_name());
        // observe_date is parsed as a long before formatting, so a non-numeric value throws.
        tvObserveDate.setText("观察时间：" + DateUtils.formatShortDate(Long.parseLong(mActivity.getObserve_date())));
    }

    private void getDatas() {
        mRefreshLayout.setRefreshing(true);
        sendGetRequest(GetActivityUrl + "id=" + mActivity.getId(), new SimpleRequestCallback(ACT_ActivityDetail.this, null, mRefreshLayout) {
            @Override
            public void handleSuccess(String respString) {
                mRefreshLayout.setRefreshing(false);
                // The response replaces the whole ActivityBo, so the header and players are
                // rebuilt from it before the adapter gets its items.
                mActivity = new Gson().fromJson(respString, ActivityBo.class);
                initActivityInfo();

                mAdapter.setDatas(mActivity.getItems());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 新增活动子项，查看区域材料，评价参与者
     *
     * @param v
     */
    public void onClick_menu(View v) {
        // Each DialogItem carries its own click action; the popup is anchored below the tapped
        // view.
        List<MenuDialog.DialogItem> items = new ArrayList<MenuDialog.DialogItem>();

        items.add(new MenuDialog.DialogItem(getString(R.string.addactivity_item)) {
            @Override
            public void onClick() {
                ACT_AddActivityItem.launch(ACT_ActivityDetail.this, mActivity, REQ_ADD_ITEM);
            }
        });

        items.add(new MenuDialog.DialogItem(getString(R.string.material_list)) {
            @Override
            public void onClick() {
                ACT_AreaMaterialList.launch(ACT_ActivityDetail.this, mActivity.getArea_id(), mActivity.getArea_name());
            }
        });

        items.add(new MenuDialog.DialogItem(getString(R.string.comment)) {

            @Override
            public void onClick() {
                mRefreshLayout.setRefreshing(true);
                // The checklist is fetched on every tap, so the evaluated marks follow the
                // server's current data.
                sendGetRequest(GetActivityChecklist + "activityId=" + mActivity.getId(),
                        new SimpleRequestCallback(ACT_ActivityDetail.this, null, mRefreshLayout) {
                            @Override
                            public void handleSuccess(String respString) {
                                mRefreshLayout.setRefreshing(false);
                                mAllComments = new Gson().fromJson(respString, StudChecklistListResp.class);
                                // Maps student id to checklist id. Only the presence of a key is
                                // used later, and for duplicate students the last entry wins.
                                Map<Integer, Integer> commentedStudent = new HashMap<Integer, Integer>();
                                if (mAllComments.getList() != null && mAllComments.getList().size() > 0) {
                                    for (StudCheckListBo item : mAllComments.getList()) {
                                        commentedStudent.put(item.getStudent_id(), item.getAreachecklist_id());
                                    }
                                }
                                selectCommentStudent(commentedStudent);
                            }
                        });
            }
        });

        PopupWindow popWindow = MenuDialog.getPopMenu(this, items);
        popWindow.showAsDropDown(v);
    }

    private void selectCommentStudent(Map<Integer, Integer> commentedStudent) {
        List<MenuDialog.DialogItem> playerItems = new ArrayList<MenuDialog.DialogItem>();

        // Only players parsed from the activity are offered, so an evaluated student missing from
        // mPlayers is not listed.
        for (final StudentBo play : mPlayers) {
            if (commentedStudent.get(play.getId()) != null) {
                playerItems.add(new MenuDialog.DialogItem(play.getName() + "(已评价)") {

                    @Override
                    public void onClick() {
                        // Collects every checklist entry of this player from the stored response
                        // and passes them to the next screen; unevaluated players are launched
                        // with null instead.
                        ArrayList<StudCheckListBo> result = new ArrayList<StudCheckListBo>();
                        for (StudCheckListBo comment : mAllComments.getList()) {
                            if (comment.getStudent_id() == play.getId()) {
                                result.add(comment);
                            }
                        }
                        ACT_SelectAreaCheckList.launch(ACT_ActivityDetail.this, play.getId(), play.getName(),
                                mActivity.getArea_id(),
                                mActivity.getObserve_date(),
                                mActivity.getId(),
                                result);
                    }
                });
            } else {
                playerItems.add(new MenuDialog.DialogItem(play.getName()) {

                    @Override
                    public void onClick() {
                        ACT_SelectAreaCheckList.launch(ACT_ActivityDetail.this, play.getId(), play.getName(),
                                mActivity.getArea_id(),
                                mActivity.getObserve_date(),
                                mActivity.getId(),
                                null);
                    }
                });
            }
        }
        // Shown centred in the window; tvTitle only supplies the window the popup attaches to.
        PopupWindow popWindow = MenuDialog.getPopMenu(this, playerItems);
        popWindow.showAtLocation(tvTitle, Gravity.CENTER, 0, 0);
    }

    public void onClick_addItem(View v) {
        ACT_AddActivityItem.launch(ACT_ActivityDetail.this, mActivity, REQ_ADD_ITEM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any successful result, whichever screen returned it.
        if (resultCode == Activity.RESULT_OK) {
            getDatas();
        }
    }
}
