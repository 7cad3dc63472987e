/*
 * Lets a teacher tick evaluation items of one area for a student, write a comment, and submit
 * both. launch passes the student, area, activity, time and any existing comments. onCreate checks
 * the activity and area ids, adds a footer holding the comment box, and loads the area's check
 * list. loadDatas builds the adapter from that list and the existing comments, then pre-fills the
 * box. onClick_done sends the adapter's selection, the ids, the time and the comment as one GET
 * request, and closes on success. Voice input targets the same footer box.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.adapter.MultiSelectAreaCheckListAdapter;
import cn.xf125.ppkg.bo.AreaCheckListResp;
import cn.xf125.ppkg.bo.StudCheckListBo;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.StringUtils;
import me.albenia.view.IatDialog;

/**
 * 为学生选择区域评价项并填写评价
 */
public class ACT_SelectAreaCheckList extends ACT_Network {

	protected static String GetAreaCheckListUrl = "http://203.0.113.10:8080/ppkg/teacher/getAreaCheckList.json?areaId=";
	private static String AddCheckListUrl = "http://203.0.113.10:8080/ppkg/teacher/addCheckList.json?";

	protected ListView mListview;
	private View footer;
	protected AreaCheckListResp mCheckLists;
	protected MultiSelectAreaCheckListAdapter mAdapter;
	protected SwipeRefreshLayout mRefreshLayout;

	/**
	 * Read from the "comment" extra as a Serializable and may be null; loadDatas treats null or
	 * empty as no earlier comment.
	 */
	protected ArrayList<StudCheckListBo> mStudComments;

	private int mStudentId;
	private String mStudentName;
	private String mTime;
	private int mActivityId = -1;
	private int mAreaId = -1;

	private EditText etComment;
	private TextView tvTitle;
	private IatDialog mIatDialog;

	public static void launch(Activity context, int studentId, String studentName, int areaId,
			String time, int activityId, ArrayList<StudCheckListBo> comment) {
		Intent intent = new Intent(context, ACT_SelectAreaCheckList.class);
		intent.putExtra("studentId", studentId);
		intent.putExtra("areaId", areaId);
		intent.putExtra("studentName", studentName);
		intent.putExtra("time", time);
		intent.putExtra("activityId", activityId);
		intent.putExtra("comment", comment);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_areachecklist);
		mStudentId = getIntent().getIntExtra("studentId", -1);
		mStudentName = getIntent().getStringExtra("studentName");
		mTime = getIntent().getStringExtra("time");
		mActivityId = getIntent().getIntExtra("activityId", -1);
		mAreaId = getIntent().getIntExtra("areaId", -1);
		mStudComments = (ArrayList<StudCheckListBo>) getIntent().getSerializableExtra("comment");
		// The activity id is checked before the area id. Either failure stops setup after its
		// toast, leaving the screen open with no views bound.
		if (mActivityId < 1) {
			toast("活动的id不正确：小于1,请联系管理员");
			return;
		} else if (mAreaId < 1) {
			toast("班级的id不正确：小于1,请联系管理员");
			return;
		}
		findViews();
		tvTitle.setText(getString(R.string.selectareachecklist, mStudentName));
		mIatDialog = new IatDialog(this);
		bindEvent();
		initDatas();
	}

	private void findViews() {
		tvTitle = (TextView) findViewById(R.id.title);
		mListview = (ListView) findViewById(R.id.listview);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// The footer is inflated with no parent and added here, before loadDatas sets an adapter.
		// Doing it in this order keeps it working on older platform versions that reject footers
		// added after setAdapter.
		footer = LayoutInflater.from(this).inflate(R.layout.act_select_areachecklist_footer, null);
		mListview.addFooterView(footer);
		// The comment box lives in the footer, so it is looked up in the footer view rather than
		// the activity layout.
		etComment = (EditText) footer.findViewById(R.id.comment);
	}

	private void bindEvent() {
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				initDatas();
			}
		});
	}

	/**
	 * 语音输入评价
	 * 
	 * @param view
	 */
	public void onClick_voiceComment(View view) {
		// Passes the footer's comment box to the voice dialog.
		mIatDialog.showDialog(etComment);
	}

	/**
	 * 提交评价
	 * 
	 * @param view
	 */
	public void onClick_done(View view) {
		try {
			StringBuffer params = new StringBuffer();
			params.append("student_id=").append(mStudentId);
			params.append("&area_id=").append(mAreaId);
			params.append("&activity_id=").append(mActivityId);
			// An empty selection is sent as areachecklist_id=0; otherwise the adapter's selection
			// string is sent unchanged.
			if (StringUtils.isEmpty(mAdapter.getSelected())) {
				params.append("&areachecklist_id=").append("0");
			} else {
				params.append("&areachecklist_id=").append(mAdapter.getSelected());
			}
			// String.valueOf turns a null mTime into the text "null" before encoding.
			params.append("&time=").append(URLEncoder.encode(String.valueOf(mTime), "utf-8"));
			// This is the same view as etComment, found again through the footer. The text is
			// percent-encoded as UTF-8 so non-ASCII comments survive in the URL.
			String comment = URLEncoder.encode(((EditText) footer.findViewById(R.id.comment))
					.getText().toString(), "utf-8");
			params.append("&comment=").append(comment);
			// A typical query looks like
			// "student_id=5&area_id=2&activity_id=7&areachecklist_id=0&time=...&comment=...".
			sendGetRequest(AddCheckListUrl + params.toString(), new SimpleRequestCallback(this) {
				@Override
				public void handleSuccess(String respString) {
					super.handleSuccess(respString);
					setResult(RESULT_OK);
					finish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			toast("评价内容有非法字符，请检查您的输入,重新递交");
		}
	}

	/**
	 * 获取数据
	 */
	private void initDatas() {
		mRefreshLayout.setRefreshing(true);
		// Refresh re-fetches the check list for the same mAreaId.
		sendGetRequest(GetAreaCheckListUrl + mAreaId, new SimpleRequestCallback(this, null,
				mRefreshLayout) {

			@Override
			public void handleSuccess(String respString) {
				mRefreshLayout.setRefreshing(false);
				mCheckLists = new Gson().fromJson(respString, AreaCheckListResp.class);
				loadDatas();
			}
		});
	}

	/**
	 * 填充数据
	 */
	private void loadDatas() {
		// A new adapter is built on each load from mCheckLists, tvTitle and mStudComments.
		mAdapter = new MultiSelectAreaCheckListAdapter(this, mCheckLists, tvTitle, mStudComments);
		mListview.setAdapter(mAdapter);
		mListview.setEmptyView(findViewById(R.id.empty_view));
		// Only the first existing comment pre-fills the box. Because this runs on every load, a
		// pull-to-refresh overwrites whatever the teacher has typed.
		if (mStudComments != null && mStudComments.size() > 0) {
			etComment.setText(mStudComments.get(0).getComment());
		} else {
			etComment.setText("");
		}
	}
}
