/*
 * Student profile screen that shows the StudentBo passed in the Intent, the student's first day
 * plan loaded from the server, and handlers for navigation, edit, delete and copying an invite
 * code. onCreate fills the views from the Intent copy, then asynchronously requests the day plans.
 * mStudent is the state every handler reads. When an edit screen returns RESULT_OK, getStudentInfo
 * refetches the student by id and refills the views. Deleting sends a request under a progress
 * dialog and closes the screen on success.
 */
package cn.xf125.ppkg.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.Util;
import cn.xf125.ppkg.bo.DayPlanBo;
import cn.xf125.ppkg.bo.DayPlanListResponse;
import cn.xf125.ppkg.bo.StudentBo;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.MenuDialog;
import me.albenia.view.CustomNetworkImageView;

public class ACT_StudentDetail extends ACT_Network {
    private String DayPlanUrl = "http://203.0.113.10:8080/ppkg/teacher/getDayPlansByStudent.json?";
    /**
     * The student id is appended directly after "id=" here and in GetStudentUrl.
     */
    private String DeleteUrl = "http://203.0.113.10:8080/ppkg/teacher/deleteStudent.json?id=";
    private String GetStudentUrl = "http://203.0.113.10:8080/ppkg/teacher/getStudent.json?id=";

    /**
     * Stays null until the day plan request succeeds; onClick_plan checks for that.
     */
    private DayPlanListResponse mPlanList;

    private CustomNetworkImageView avatar;
    private TextView tvName, tvInvitecode, tvAge, tvNumber, tvSex, tvPlan;

    private StudentBo mStudent;

    /**
     * A null student only shows a toast and starts nothing, so screens opened through this method
     * always carry a student extra.
     */
    public static void launch(Context ctx, StudentBo student) {
        if (student == null) {
            Toast.makeText(ctx, "程序出错： 学生参数为空", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(ctx, ACT_StudentDetail.class);
            intent.putExtra("student", student);
            ctx.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_studentdetail);
        // The student arrives through Java serialization, not as a reference to the caller's
        // object.
        mStudent = (StudentBo) getIntent().getSerializableExtra("student");
        findViews();
        // The views are filled at once from the Intent copy, while the day plan arrives later
        // through its callback.
        loadDatas();
        getDayPlanDatas();
    }

    private void findViews() {
        avatar = (CustomNetworkImageView)findViewById(R.id.avatar);
        tvName = (TextView)findViewById(R.id.name);
        tvInvitecode = (TextView)findViewById(R.id.invitecode);
        tvAge = (TextView)findViewById(R.id.age);
        tvNumber = (TextView)findViewById(R.id.number);
        tvSex = (TextView)findViewById(R.id.sex);
        tvPlan = (TextView) findViewById(R.id.plan);
    }

    private void loadDatas() {
        tvInvitecode.setText(genInviteCode(mStudent.getId()));
        tvName.setText(mStudent.getName());
        // A sex of 0 shows the woman string, and any other value shows the man string.
        tvSex.setText(mStudent.getSex() == 0 ? R.string.woman : R.string.man);
        avatar.setImageUrl(mStudent.getPortrait(), mImageLoader);
        tvNumber.setText(mStudent.getNumber());
        try {
            // If the birthday cannot be parsed, the exception is printed and the age view keeps
            // its previous text.
            tvAge.setText(Util.getClazzType(mStudent.getBirthday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the code as two random digits 0–4, then the id, then the digits' sum. For r1=3, r2=1
     * and id=25 the result is "31254". The code changes each time loadDatas runs.
     */
    private static String genInviteCode(int id) {
        Random ran = new Random();
        int r1 = ran.nextInt(5);
        int r2 = ran.nextInt(5);
        String result = "" + r1 + r2 + id + (r1 + r2);
        return result;
    }

    private void getDayPlanDatas() {
        sendGetRequest(DayPlanUrl + "studentId=" + mStudent.getId(), new SimpleRequestCallback(this, null, null) {
            @Override
            public void handleSuccess(String respString) {
                mPlanList = new Gson().fromJson(respString, DayPlanListResponse.class);
                // Only the first plan is shown, as its time followed by its area name; an empty
                // list leaves the text unchanged.
                if (mPlanList.getList().size() > 0) {
                    DayPlanBo plan = mPlanList.getList().get(0);
                    tvPlan.setText(plan.getTime() + " " + plan.getArea_name());
                }
            }
        });
    }

    /**
     * Replaces mStudent with the server's copy and redraws, which also generates a new invite
     * code.
     */
    private void getStudentInfo() {
        sendGetRequest(GetStudentUrl + mStudent.getId(), new SimpleRequestCallback(this,  null, null) {
            @Override
            public void handleSuccess(String respString) {
                mStudent = new Gson().fromJson(respString, StudentBo.class);
                loadDatas();
            }
        });
    }

    public void onClick_plan(View view) {
        // Taps are ignored until plans have loaded and at least one exists.
        if (mPlanList != null && mPlanList.getList() != null && mPlanList.getList().size() > 0) {
            DayPlanBo plan = mPlanList.getList().get(0);
            ACT_StudentAreaDetail.launch(this, plan.getArea_id(), plan.getArea_name(), mStudent.getId(), mStudent.getName());
        }
    }

    public void onClick_activity(View view) {
        ACT_ActivityList.launch(this, mStudent.getId());
    }
    public void onClick_area(View view) {
        ACT_StudentAreaStat.launch(this, mStudent.getId(), mStudent.getName());
    }
    public void onClick_Edit(View view) {
        // Request code 1000; onActivityResult checks only the result code, not this value.
        ACT_EditStudent.launch(this, mStudent, 1000);
    }
    public void onClick_menu(View view) {
        List<MenuDialog.DialogItem> items = new ArrayList<MenuDialog.DialogItem>();
        items.add(new MenuDialog.DialogItem(getString(R.string.edit)) {
            @Override
            public void onClick() {
                ACT_EditStudent.launch(ACT_StudentDetail.this, mStudent, 1000);
            }
        });
        items.add(new MenuDialog.DialogItem(getString(R.string.delete)) {
            @Override
            public void onClick() {
                // Each of the three callbacks below dismisses this dialog, so it closes on
                // success, a failure response or a network error.
                showProgressDialog();
                sendGetRequest(DeleteUrl + mStudent.getId(), new SimpleRequestCallback(ACT_StudentDetail.this,  null, null) {
                    @Override
                    public void handleSuccess(String respString) {
                        toast(R.string.operate_succ);
                        // After a successful delete the screen closes and the caller is shown
                        // again.
                        finish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void handleFailResp(String respString) {
                        toast(R.string.operate_fail);
                        dismissProgressDialog();
                    }

                    @Override
                    public void handleErrorResp(VolleyError error) {
                        toast(R.string.operate_fail);
                        dismissProgressDialog();
                    }
                });
            }
        });
        PopupWindow popWindow = MenuDialog.getPopMenu(this, items);
        popWindow.showAsDropDown(view);
    }

    public void onClick_copyInviteCode(View view) {
        // Copies the code currently displayed instead of generating a new one.
        String text = mStudent.getName() + " 邀请码："+ tvInvitecode.getText().toString();
        ClipData myClip = ClipData.newPlainText("text", text);
        ClipboardManager myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(ACT_StudentDetail.this, "已经复制到系统粘贴版了", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK return, whatever the request code, triggers a refetch of the student.
        if (resultCode == RESULT_OK) {
            getStudentInfo();
        }
    }
}
