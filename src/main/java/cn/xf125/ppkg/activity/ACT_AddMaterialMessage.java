/*
 * Lets the user send a message asking the teachers responsible for an area to add material. On
 * create it fetches those teachers by area id, lists their names in a read-only recipients field
 * and prefills a title that names the area. Submit joins the teachers' ids with ";" and sends them
 * with the title and content as a GET request to addMessage. On success it swaps the edit layout
 * for the result layout. mTeachers is shared between the fetch and the submit, and submit refuses
 * to run until the fetch has produced a non-empty list.
 */
package cn.xf125.ppkg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.TeacherBo;
import cn.xf125.ppkg.bo.TeacherListResp;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import me.albenia.ACT_Network;
import me.albenia.BaseBo;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.NetWorkUtil;
import me.albenia.util.StringUtils;

public class ACT_AddMaterialMessage extends ACT_Network {

    private SwipeRefreshLayout mRefreshLayout;
    private EditText etContent;
    private EditText etRecipients;
    private EditText etTitle;
    private View mLayoutResult;
    private View mLayoutEdit;

    /**
     * Teacher lookup response. It stays null until the fetch succeeds and is read by both
     * loadDatas and onClick_submit.
     */
    private TeacherListResp mTeachers;

    private int mAreaId;
    private String mAreaName;

    private String getAreaRespTeachersUrl = "http://203.0.113.1:8080/ppkg/teacher/getAreaRespTeachers.json?";
    private String addMessageUrl = "http://203.0.113.1:8080/ppkg/teacher/addMessage.json?";

    public static void launch(Context ctx, int areaId, String areaName) {
        Intent intent = new Intent(ctx, ACT_AddMaterialMessage.class);
        intent.putExtra("areaId", areaId);
        intent.putExtra("areaName", areaName);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addmessage);
        findViews();
        // A missing extra makes the lookup use area id 0.
        mAreaId = getIntent().getIntExtra("areaId", 0);
        mAreaName = getIntent().getStringExtra("areaName");
        initDatas();
    }

    private void findViews() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        mLayoutEdit = findViewById(R.id.layout_edit);
        mLayoutResult = findViewById(R.id.layout_result);
        etContent = (EditText) findViewById(R.id.content);
        etTitle = (EditText) findViewById(R.id.title);
        etRecipients = (EditText) findViewById(R.id.recipients);
    }

    private void initDatas() {
        // The field only displays names. The ids that are sent come from mTeachers, not from this
        // text.
        etRecipients.setEnabled(false);
        // The title stays editable, and whatever text it holds at submit time is sent.
        etTitle.setText("请给区域："+mAreaName+" 新增材料");
        mRefreshLayout.setRefreshing(true);
        // The refresh layout is passed to the callback as well as being started here, so the
        // spinner covers the lookup.
        sendGetRequest(getAreaRespTeachersUrl + "areaId=" + mAreaId, new SimpleRequestCallback(this, mLoadingDialog, mRefreshLayout) {
            @Override
            public void handleSuccess(String respString) {
                // This override does not call super.handleSuccess. It stops the spinner itself and
                // then parses the response.
                mRefreshLayout.setRefreshing(false);
                mTeachers = new Gson().fromJson(respString, TeacherListResp.class);
                loadDatas();
            }
        });
    }

    private void loadDatas() {

        // A null response, a null list or an empty list all show a toast and leave the recipients
        // field blank.
        if (mTeachers == null || mTeachers.getList() == null || mTeachers.getList().size() <= 0) {
            toast("无法获取该区域对应的负责人，请联系检查您的网络");
        } else {
            List<TeacherBo> teachers = mTeachers.getList();
            String recipients = "";
            for (TeacherBo bo : teachers) {
                // Each name gets a leading space, so teachers "A" and "B" display as " A B".
                recipients = recipients + " " + bo.getName();
            }
            etRecipients.setText(recipients);

        }

    }

    public void onClick_finish(View view) {
        // Closes the screen and reports RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    public void onClick_submit(View view) {
        // Connectivity is checked first, so nothing is validated or sent while offline.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            toast("当前网络不可用，请检查您的网络");
            return;
        }
        String content = etContent.getText().toString();
        if (StringUtils.isEmpty(content)) {
            toast("输入内容不能为空");
            return;
        }
        String title = etTitle.getText().toString();
        // This repeats the loadDatas check, so submit is blocked until the lookup has returned at
        // least one teacher.
        if (mTeachers == null || mTeachers.getList() == null || mTeachers.getList().size() <= 0) {
            toast("接收人不能为空");
            return;
        }

        String recipients = "";
        for (TeacherBo bo : mTeachers.getList()) {
            // Ids 3 and 7 build "3;7;" before the trailing separator is passed to deleteEndChar.
            recipients = recipients + bo.getId() + ";";
        }

        recipients = StringUtils.deleteEndChar(recipients,";");

        try {
            // The recipients string is appended as built, while title and content are URL-encoded.
            String params = "recipients=" + recipients;
            params = params + "&title=" + URLEncoder.encode(title, "utf-8");
            params = params + "&content=" + URLEncoder.encode(content, "utf-8");

            showProgressDialog(getString(R.string.saving));
            sendGetRequest(addMessageUrl + params, new SimpleRequestCallback(this, mLoadingDialog, null) {
                @Override
                public void handleSuccess(String respString) {
                    super.handleSuccess(respString);
                    BaseBo responseBo = new Gson().fromJson(respString, BaseBo.class);
                    // The server's success flag decides the outcome. On failure, toastFail shows
                    // its code and message and the edit form stays visible for another try.
                    if (responseBo.isSuccess()) {
                        mLayoutEdit.setVisibility(View.GONE);
                        mLayoutResult.setVisibility(View.VISIBLE);
                    } else {
                        toastFail(responseBo.getErrorCode(), responseBo.getErrorMessage());
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            toast(R.string.illegal_character);
        }
    }
}
