/*
 * Builds a new activity from a form and sends it to the server. onCreate reads an optional plan
 * from the intent and sets today's date, then init adds the logged-in teacher as an observer and,
 * when a plan exists, copies its date, students and area. Picker screens return teachers,
 * students, or a center and then an area through onActivityResult. addObserver and addPlayer keep
 * mObservers and mPlayers matched to their label views. onClick_save validates the form, encodes
 * everything into one GET query and, on success, finishes with RESULT_OK.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.AreaBo;
import cn.xf125.ppkg.bo.AreaDayPlanListResp;
import cn.xf125.ppkg.bo.CenterBo;
import cn.xf125.ppkg.bo.ClazzBo;
import cn.xf125.ppkg.bo.LoginUserBo;
import cn.xf125.ppkg.bo.StudentBo;
import cn.xf125.ppkg.bo.TeacherBo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.albenia.ACT_Network;
import me.albenia.AppPreference;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.DateUtils;
import me.albenia.util.StringUtils;
import me.albenia.view.WrapLayout;

/**
 * 添加活动
 */
public class ACT_AddActivity extends ACT_Network {
    /**
     * Request codes handed to the picker screens; onActivityResult routes each result by this
     * value, so the five codes must stay distinct.
     */
    private final int REQ_SELECT_TEACHER = 1; //选择老师
    private final int REQ_SELECT_CLAZZ = 2; //选择班级
    private final int REQ_SELECT_STUDENT = 3; //选择学生
    private final int REQ_SELECT_CENTER = 4; //选择中心
    private final int REQ_SELECT_AREA = 5; //选择区域

    private EditText etName;
    private RadioGroup rgType;
    private EditText etArea;
    private EditText etObserverDate;

    private WrapLayout layoutObserver; //观察者
    private WrapLayout layoutPlayer; //参与者

    /**
     * Set only when the screen is launched with a plan; when it is null the form starts with just
     * the default observer and no area.
     */
    private AreaDayPlanListResp.AreaPlan mPlan;
    /**
     * Required before saving: validate rejects a null area, and onClick_save reads its name and
     * id.
     */
    private AreaBo mAreaBo; // 活动区域


    /**
     * Read once when this object is created; init builds the default observer from its name, id
     * and class id.
     */
    private LoginUserBo loginUser = AppPreference.getInstance().getLoginUser();

    /**
     * Each list holds at most one entry per id, and every entry has a matching removable label in
     * layoutObserver or layoutPlayer.
     */
    private List<TeacherBo> mObservers = new ArrayList<TeacherBo>();
    private List<StudentBo> mPlayers = new ArrayList<StudentBo>();

    /**
     * The plan travels as a Serializable extra under "plan", the key onCreate reads back; passing
     * null opens an empty form.
     */
    public static void launch(Activity context, AreaDayPlanListResp.AreaPlan plan, int requestCode) {
        Intent intent = new Intent(context, ACT_AddActivity.class);
        intent.putExtra("plan", plan);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addactivity);

        // Views must be bound before init runs, because init writes into etArea, etObserverDate
        // and the label layouts.
        findViews();
        mPlan = (AreaDayPlanListResp.AreaPlan) getIntent().getSerializableExtra("plan");
        // Today's date is only the default; init overwrites it with the plan's time when a plan is
        // given.
        etObserverDate.setText(DateUtils.formatShortDate(System.currentTimeMillis()));
        init();

    }

    private void init() {
        //默认当前老师为观察者
        TeacherBo bo = new TeacherBo();
        bo.setName(loginUser.getName());
        bo.setId(loginUser.getId());
        bo.setClass_id(loginUser.getClass_id());
        // Goes through addObserver, so the id check and the click-to-remove label apply just as
        // they do for picked teachers; the user can still remove this observer.
        addObserver(bo);

        if (mPlan != null) {
            etObserverDate.setText(mPlan.getTime());
            //判断是添加活动，还是从计划转活动
            List<StudentBo> students = mPlan.getStudents();
            // Each plan student goes through addPlayer, so a student id that appears twice in the
            // plan gets only one label.
            for (StudentBo studentBo : students) {
                addPlayer(studentBo);
            }

            mAreaBo = mPlan.getArea();
            etArea.setText(mAreaBo.getName());
        }
    }

    private void findViews() {
        etName = (EditText) findViewById(R.id.name);
        rgType = (RadioGroup) findViewById(R.id.type);
        etArea = (EditText) findViewById(R.id.area);
        etObserverDate = (EditText) findViewById(R.id.observer_date);

        layoutObserver = (WrapLayout) findViewById(R.id.observer);
        layoutPlayer = (WrapLayout) findViewById(R.id.player);
    }

    public void onClick_selectArea(View view) {
        // The center is picked first and its areas are listed next. The area result comes back
        // under REQ_SELECT_AREA and replaces any area taken from the plan.
        ACT_SelectCenter.launch(this, REQ_SELECT_CENTER, "请选择学习中心");
    }

    public void onClick_selectTeacher(View view) {
        ACT_SelectTeacher.launch(this, REQ_SELECT_TEACHER);
    }

    public void onClick_selectPlayer(View view) {
        // Students are listed from the logged-in teacher's own class.
        ACT_SelectStudent.launch(this, AppPreference.getInstance().getLoginUser().getClass_id(), REQ_SELECT_STUDENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns without data, so the method stops before any cast; otherwise
        // the request code decides which branch runs.
        if (RESULT_CANCELED == resultCode) return;
        if (REQ_SELECT_TEACHER == requestCode) {
            TeacherBo teacher = (TeacherBo) data.getSerializableExtra("teacher");
            addObserver(teacher);
        } else if (REQ_SELECT_CLAZZ == requestCode) {
            ClazzBo clazzBo = (ClazzBo) data.getSerializableExtra("clazz");
            //选择班级中的学生
            ACT_SelectStudent.launch(this, clazzBo.getId(), REQ_SELECT_STUDENT);
        } else if (REQ_SELECT_STUDENT == requestCode) {
            StudentBo student = (StudentBo) data.getSerializableExtra("student");
            addPlayer(student);
        } else if (REQ_SELECT_CENTER == requestCode) {
            //选择中心，下一步选区域
            CenterBo center = (CenterBo) data.getSerializableExtra("center");
            // A chosen center at once opens the area picker for that center; only the area that
            // comes back later is stored.
            ACT_SelectArea.launch(this, center.getId(), REQ_SELECT_AREA);
        } else if (REQ_SELECT_AREA == requestCode) {
            mAreaBo = (AreaBo) data.getSerializableExtra("area");
            etArea.setText(mAreaBo.getName());
        }
    }

    /**
     * Ignores null and any teacher whose id is already listed, so picking the same teacher again
     * adds nothing. Otherwise the teacher goes into the label's tag, and a click on the label
     * removes the list entry with the same id and then the view itself.
     */
    private void addObserver(TeacherBo teacher) {
        if (teacher == null) return;
        for (TeacherBo observer : mObservers) {
            if (observer.getId() == teacher.getId()) {
                return;
            }
        }
        mObservers.add(teacher);
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.label_item, null);
        view.setText(teacher.getName());
        view.setTag(teacher);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherBo t = (TeacherBo) v.getTag();
                for (TeacherBo observer : mObservers) {
                    if (t.getId() == observer.getId()) {
                        mObservers.remove(observer);
                        // Leaving the for-each loop right after remove keeps it from iterating a
                        // list it just changed, which would throw ConcurrentModificationException.
                        break;
                    }
                }
                layoutObserver.removeView(v);
            }
        });
        layoutObserver.addView(view);
    }

    /**
     * Same null check, duplicate-by-id check and click-to-remove behaviour as addObserver, applied
     * to mPlayers and layoutPlayer.
     */
    private void addPlayer(StudentBo student) {
        if (student == null) return;
        for (StudentBo player : mPlayers) {
            if (player.getId() == student.getId()) {
                return;
            }
        }
        mPlayers.add(student);
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.label_item, null);
        view.setText(student.getName());
        view.setTag(student);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentBo t = (StudentBo) v.getTag();
                for (StudentBo player : mPlayers) {
                    if (t.getId() == player.getId()) {
                        mPlayers.remove(player);
                        break;
                    }
                }
                layoutPlayer.removeView(v);
            }
        });
        layoutPlayer.addView(view);
    }

    private String URL = "http://203.0.113.10:8080/ppkg/teacher/addActivity.json?";

    public void onClick_save(View view) throws ParseException {
        //1.点击发布按钮，上传到服务器。
        String name = etName.getText().toString();

        // Ids and names are joined with ';' and then passed to deleteEndChar with ';'; for example
        // ids 3 and 7 build "3;7;" first. An empty list leaves both strings empty.
        String observerIds = "";
        String observerNames = "";
        for (TeacherBo t : mObservers) {
            observerIds += t.getId() + ";";
            observerNames += t.getName() + ";";
        }
        observerIds = StringUtils.deleteEndChar(observerIds, ";");
        observerNames = StringUtils.deleteEndChar(observerNames, ";");

        String playerIds = "";
        String playerNames = "";
        for (StudentBo s : mPlayers) {
            playerIds += s.getId() + ";";
            playerNames += s.getName() + ";";
        }
        playerIds = StringUtils.deleteEndChar(playerIds, ";");
        playerNames = StringUtils.deleteEndChar(playerNames, ";");


        //验证数据
        if (!validate()) return;

        int rgId = rgType.getCheckedRadioButtonId();
        // Only the type_detail button maps to 0; any other checked button sends 1.
        int type = rgId == R.id.type_detail ? 0 : 1;
        try {
            String params = "name=" + URLEncoder.encode(name, "utf-8");
            // Ids and names share one value split by '&'; encoding turns that '&' into %26, so it
            // stays inside the player parameter instead of starting a new one. The observer
            // parameter uses the same scheme.
            params += "&player=" + URLEncoder.encode(playerIds + "&" + playerNames, "utf-8");
            params += "&area_name=" + URLEncoder.encode(mAreaBo.getName(), "utf-8");
            params += "&area_id=" + mAreaBo.getId();
            params += "&observer=" + URLEncoder.encode(observerIds + "&" + observerNames, "utf-8");
            String observerDate = etObserverDate.getText().toString();
            // The date is sent as epoch milliseconds; validate has already parsed the same text.
            params += "&observe_date=" + DateUtils.parseShortDate(observerDate).getTime();
            params += "&type=" + type;

            showProgressDialog(getString(R.string.saving));
            //上传服务器
            sendGetRequest(URL + params, new SimpleRequestCallback(this, mLoadingDialog, null) {
                @Override
                public void handleSuccess(String respString) {
                    super.handleSuccess(respString);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Reached only if the utf-8 charset is unavailable; no request is sent then.
            toast(R.string.illegal_character);
        }

    }

    /**
     * Checks run in this order. The first failure shows its message and returns false.
     * getCheckedRadioButtonId() returns -1 when nothing is checked, which "< 1" catches. The date
     * must parse, so an empty one fails like a malformed one.
     */
    private boolean validate() {
        int typeCheck = rgType.getCheckedRadioButtonId();
        if (typeCheck < 1) {
            toast("活动类型不能为空");
        } else if (StringUtils.isEmpty(etName.getText().toString())) {
            toast("活动名字不能为空");
        } else if (mPlayers.size() < 1) {
            toast("参与者不能为空");
        } else if (mAreaBo == null) {
            toast("区域不能为空");
        } else if (mObservers.size() < 1) {
            toast("观察者不能为空");
        } else {
            String observerDate = etObserverDate.getText().toString();
            try {
                DateUtils.parseShortDate(observerDate);
            } catch (ParseException e) {
                toast(R.string.err_date_format);
                return false;
            }
            return true;
        }
        // Every failed check except the date check ends here; the date check returns false by
        // itself.
        return false;
    }
}
