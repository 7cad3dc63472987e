/*
 * Edits an existing activity record passed in through the intent. It fills the form from that
 * record and lets the user pick an area (a center first, then an area), add or remove observer
 * teachers and player students, and send the changes as a GET request. Picker screens report back
 * through onActivityResult, which tells them apart by request code. The two lists mObservers and
 * mPlayers always match the label views shown in the two layouts. On a successful save the screen
 * returns RESULT_OK to its caller and closes.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.ActivityBo;
import cn.xf125.ppkg.bo.AreaBo;
import cn.xf125.ppkg.bo.CenterBo;
import cn.xf125.ppkg.bo.ClazzBo;
import cn.xf125.ppkg.bo.StudentBo;
import cn.xf125.ppkg.bo.TeacherBo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import me.albenia.ACT_Network;
import me.albenia.AppPreference;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.DateUtils;
import me.albenia.util.StringUtils;
import me.albenia.view.WrapLayout;

public class ACT_EditActivity extends ACT_Network {

	/**
	 * Request codes route each picker's result to its branch in onActivityResult, so every value
	 * must be distinct.
	 */
	private final int REQ_SELECT_TEACHER = 1;
	private final int REQ_SELECT_CLAZZ = 2;
	private final int REQ_SELECT_STUDENT = 3;
	private final int REQ_SELECT_CENTER = 4;
	private final int REQ_SELECT_AREA = 5;

	/**
	 * The base URL ends with "?", so onClick_save appends the query string to it directly.
	 */
	private String URL = "http://203.0.113.10:8080/ppkg/teacher/updateActivity.json?";

	private EditText etName, etArea, etObserverDate;
	private RadioGroup rgType;
	private WrapLayout layoutObserver, layoutPlayer;

	private ActivityBo mActivity;

	/**
	 * Each list is kept unique by id by addObserver and addPlayer, and onClick_save serializes it
	 * into the request.
	 */
	private List<TeacherBo> mObservers = new ArrayList<TeacherBo>();
	private List<StudentBo> mPlayers = new ArrayList<StudentBo>();

	/**
	 * Seeded in init from the record's area fields and replaced as a whole by the area picker.
	 * validate requires it to be non-null.
	 */
	private AreaBo mAreaBo; // 当前活动的区域

	/**
	 * The caller receives RESULT_OK under requestCode once a save succeeds.
	 */
	public static void launch(Activity context, ActivityBo activity, int requestCode) {
		Intent i = new Intent(context, ACT_EditActivity.class);
		i.putExtra("activity", activity);
		context.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addactivity);
		findViews();
		// Without the extra, init is skipped and the form stays empty.
		mActivity = (ActivityBo) getIntent().getSerializableExtra("activity");
		if (mActivity == null) {
			toast("程序错误， 原因为：参数不正确");
		} else {
			init();
		}
	}

	private void findViews() {
		etName = (EditText) findViewById(R.id.name);
		rgType = (RadioGroup) findViewById(R.id.type);

		etArea = (EditText) findViewById(R.id.area);

		etObserverDate = (EditText) findViewById(R.id.observer_date); // 观察时间

		layoutObserver = (WrapLayout) findViewById(R.id.observer);
		layoutPlayer = (WrapLayout) findViewById(R.id.player);
	}

	private void init() {
		// Type 0 selects the detail button and any other value selects summary. onClick_save maps
		// the buttons back the same way.
		if (mActivity.getType() == 0) {
			RadioButton rb = (RadioButton) findViewById(R.id.type_detail);
			rb.setChecked(true);
		} else {
			RadioButton rb = (RadioButton) findViewById(R.id.type_summary);
			rb.setChecked(true);
		}
		etName.setText(mActivity.getName());
		etArea.setText(mActivity.getArea_name());
		mAreaBo = new AreaBo();
		mAreaBo.setId(mActivity.getArea_id());
		mAreaBo.setName(mActivity.getArea_name());
		// observe_date is stored as epoch milliseconds in a string. A non-numeric value makes
		// parseLong throw a NumberFormatException.
		etObserverDate.setText(DateUtils.formatShortDate(Long.parseLong(mActivity.getObserve_date())));

		initObservers();
		initPlayers();
	}

	/**
	 * 初始化所有观察者
	 */
	private void initObservers() {
		// The stored format is "ids&names", with both parts split by ";" and paired by index. For
		// example, "3;7&Li;Wang" yields teachers (3, Li) and (7, Wang).
		String[] observers = mActivity.getObserver().split("&");
		String[] observerIds = observers[0].split(";");
		String[] observerNames = observers[1].split(";");
		for (int i = 0; i < observerIds.length; i++) {
			TeacherBo bo = new TeacherBo();
			bo.setName(observerNames[i]);
			bo.setId(Integer.parseInt(observerIds[i]));
			addObserver(bo);
		}
	}

	private void initPlayers() {
		String[] players = mActivity.getPlayer().split("&");
		// An activity without players has no "ids&names" parts.
		if (players.length < 2) return;
		// Same pairing as for observers, so the ids and names parts need equal counts.
		String[] playerIds = players[0].split(";");
		String[] playerNames = players[1].split(";");
		for (int i = 0; i < playerIds.length; i++) {
			StudentBo bo = new StudentBo();
			bo.setName(playerNames[i]);
			bo.setId(Integer.parseInt(playerIds[i]));
			addPlayer(bo);
		}
	}

	public void onClick_selectArea(View view) {
		// The center is picked first; its result goes on to the area list under REQ_SELECT_CENTER.
		ACT_SelectCenter.launch(this, REQ_SELECT_CENTER, "请选择学习中心");
	}

	public void onClick_selectTeacher(View view) {
		ACT_SelectTeacher.launch(this, REQ_SELECT_TEACHER);
	}

	public void onClick_selectPlayer(View view) {
		final AppPreference preference = AppPreference.getInstance();
		// Players are chosen from the logged-in user's class.
		ACT_SelectStudent.launch(this, preference.getLoginUser().getClass_id(), REQ_SELECT_STUDENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than a cancel is handled, and data is read without a null check.
		if (resultCode != RESULT_CANCELED) {
			if (REQ_SELECT_TEACHER == requestCode) {
				// 观察者
				TeacherBo teacher = (TeacherBo) data.getSerializableExtra("teacher");
				addObserver(teacher);
			} else if (REQ_SELECT_CLAZZ == requestCode) {
				// 参与者（需要选择学生）
				ClazzBo clazz = (ClazzBo) data.getSerializableExtra("clazz");
				// A chosen class chains into the student picker under REQ_SELECT_STUDENT, so the
				// student arrives through the branch below.
				ACT_SelectStudent.launch(this, clazz.getId(), REQ_SELECT_STUDENT);
			} else if (REQ_SELECT_STUDENT == requestCode) {
				StudentBo student = (StudentBo) data.getSerializableExtra("student");
				addPlayer(student);
			} else if (REQ_SELECT_CENTER == requestCode) {
				// 选择活动专区
				CenterBo bo = (CenterBo) data.getSerializableExtra("center");
				// This is the second step of area selection; the area picker's result arrives
				// under REQ_SELECT_AREA.
				ACT_SelectArea.launch(this, bo.getId(), REQ_SELECT_AREA);
			} else if (REQ_SELECT_AREA == requestCode) {
				// 选择活动类别
				mAreaBo = (AreaBo) data.getSerializableExtra("area");
				etArea.setText(mAreaBo.getName());
			}
		}
	}

	/**
	 * 从teacher中获取name和id
	 */
	private void addObserver(TeacherBo teacher) {
		if ( teacher != null ) {
			// 检查是否已经有了相同的老师
			for ( TeacherBo observer : mObservers ) {
				// Teachers are compared by id, so picking the same teacher twice adds no second
				// entry or label.
				if ( observer.getId() == teacher.getId() ) {
					return;
				}
			}

			mObservers.add(teacher);

			// Each label carries its TeacherBo as its tag, which lets the click handler find the
			// entry to remove.
			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.label_item, null);
			tv.setText(teacher.getName());
			tv.setTag(teacher);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 可以删除
					TeacherBo t = (TeacherBo) v.getTag();
					for ( TeacherBo bo : mObservers ) {
						if ( t.getId() == bo.getId() ) {
							// The break is required, because continuing the for-each after a
							// remove would throw a ConcurrentModificationException.
							mObservers.remove(bo);
							break;
						}
					}
					// The label is removed together with its list entry, which keeps the view and
					// the list in step.
					layoutObserver.removeView(v);
				}
			});
			layoutObserver.addView(tv);
		}
	}

	/**
	 * Follows the same rules as addObserver: null is ignored, a repeated id is ignored, and a
	 * tapped label removes both itself and its entry.
	 */
	private void addPlayer(StudentBo student) {
		if ( student != null ) {
			for ( StudentBo player : mPlayers ) {
				if ( player.getId() == student.getId() ) {
					return;
				}
			}

			mPlayers.add(student);

			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.label_item, null);
			tv.setText(student.getName());
			tv.setTag(student);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 可以删除
					StudentBo t = (StudentBo) v.getTag();
					for ( StudentBo bo : mPlayers ) {
						if ( t.getId() == bo.getId() ) {
							// As in addObserver, the loop breaks right after the remove to avoid a
							// ConcurrentModificationException.
							mPlayers.remove(bo);
							break;
						}
					}
					layoutPlayer.removeView(v);
				}
			});
			layoutPlayer.addView(tv);
		}
	}

	public void onClick_save(View view) throws ParseException {
		String name = etName.getText().toString();
		String observerIds = "";
		String observerNames = "";
		for ( TeacherBo t : mObservers ) {
			observerIds += t.getId() + ";";
			observerNames += t.getName() + ";";
		}
		// Each id and name was added with a trailing ";", which is trimmed here. Ids 3 and 7 give
		// "3;7;", which becomes "3;7".
		observerIds = StringUtils.deleteEndChar(observerIds, ";");
		observerNames = StringUtils.deleteEndChar(observerNames, ";");

		// 按照id1;id2&name1;name2的格式排列
		String playerIds = "";
		String playerNames = "";
		for ( StudentBo s : mPlayers ) {
			playerIds += s.getId() + ";";
			playerNames += s.getName() + ";";
		}
		playerIds = StringUtils.deleteEndChar(playerIds, ";");
		playerNames = StringUtils.deleteEndChar(playerNames, ";");

		// All strings are built before validation, but a request is sent only if validate passes.
		if ( validate() ) {
			int type = 1;
			if ( R.id.type_detail == rgType.getCheckedRadioButtonId() ) {
				type = 0;
			}

			try {
				String params = "id=" + mActivity.getId();
				params += "&name=" + URLEncoder.encode(name, "utf-8");
				// The "&" joining ids and names is encoded to %26, so it stays inside the
				// parameter value. The server then gets the same "ids&names" format that
				// initPlayers parses.
				params += "&player=" + URLEncoder.encode(playerIds + "&" + playerNames, "utf-8");
				params += "&area_name=" + URLEncoder.encode(mAreaBo.getName(), "utf-8");
				params += "&area_id=" + mAreaBo.getId();
				params += "&observer=" + URLEncoder.encode(observerIds + "&" + observerNames, "utf-8");
				String observerDate = etObserverDate.getText().toString();
				// The date travels as epoch milliseconds. validate has already parsed this text,
				// so the ParseException declared by this method is not expected here.
				params += "&observe_date=" + DateUtils.parseShortDate(observerDate).getTime();
				params += "&type=" + type;

				showProgressDialog(getString(R.string.saving));
				sendGetRequest(URL + params, new SimpleRequestCallback(this, mLoadingDialog, null) {
					@Override
					public void handleSuccess(String respString) {
						super.handleSuccess(respString);
						// Success hands RESULT_OK back to the launching screen before closing.
						setResult(RESULT_OK);
						finish();
					}
				});
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, no request is sent and only a message is shown.
				toast(R.string.illegal_character);
			}
		}
	}

	/**
	 * 校验不通过的话直接返回false
	 */
	private boolean validate() {
		// Checks run in order, and the first one that fails shows its message and returns false.
		boolean result = false;

		int typeCheck = rgType.getCheckedRadioButtonId();
		// getCheckedRadioButtonId returns -1 when no button is checked, which this test catches.
		if ( typeCheck < 1 ) {
			toast("活动类型不能为空");
		} else if ( StringUtils.isEmpty(etName.getText().toString()) ) {
			toast("活动名字不能为空");
		} else if ( mPlayers.size() < 1 ) {
			toast("参与者不能为空");
		} else if ( mAreaBo == null ) {
			toast("区域不能为空");
		} else if ( mObservers == null || mObservers.isEmpty() ) {
			toast("观察者不能为空");
		} else {
			// 校验时间
			String observerDate = etObserverDate.getText().toString();
			try {
				// The date is parsed only to check its format, and the parsed result is discarded.
				DateUtils.parseShortDate(observerDate);
			} catch (ParseException e) {
				toast(R.string.err_date_format);
				return result;
			}
			result = true;
		}
		return result;
	}

}
