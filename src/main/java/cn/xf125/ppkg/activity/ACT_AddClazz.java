/*
 * Collects a name and a kindergarten name from the form, plus an optional center picked in
 * ACT_SelectCenter, and sends them as URL-encoded query parameters in a GET request to the
 * addClazz endpoint. The picked center is kept in mCenterBo between onActivityResult and
 * onClick_save. When the request succeeds, the screen returns RESULT_OK to the activity that
 * launched it for a result and then closes.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.CenterBo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;
import me.albenia.util.StringUtils;

/**
 * teacher/addClazz.json
 * 
 */
public class ACT_AddClazz extends ACT_Network {

	/**
	 * Request code handed to ACT_SelectCenter so that onActivityResult can tell the center pick
	 * apart from other results.
	 */
	private static final int REQ_CENTER = 1;

	private EditText etName;
	private EditText etKgName;
	private EditText etStudycenter;

	/**
	 * Center from the last successful pick. While it is null, save sends an empty center name and
	 * the id "0".
	 */
	private CenterBo mCenterBo;

	private String URL = "http://203.0.113.1:8080/ppkg/teacher/addClazz.json?";

	public static void launch(Activity ctx, int requestCode) {
		Intent intent = new Intent(ctx, ACT_AddClazz.class);
		ctx.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addclazz);
		findViews();
	}

	private void findViews() {
		etName = (EditText) findViewById(R.id.name);
		etKgName = (EditText) findViewById(R.id.kgname);
		etStudycenter = (EditText) findViewById(R.id.studycenter);
	}

	public void onClick_selectCenter(View view) {
		// The picked center comes back through onActivityResult under REQ_CENTER.
		ACT_SelectCenter.launch(ACT_AddClazz.this, REQ_CENTER, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are read, so a cancelled pick keeps any earlier center.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			CenterBo center = (CenterBo) bundle.get("center");

			// A result without a "center" extra is ignored and the previous selection stays.
			if (center == null) {
				return;
			}

			switch (requestCode) {
			case REQ_CENTER:
				mCenterBo = center;
				etStudycenter.setText(center.getName());
				break;

			default:
				break;
			}
		}
	}

	public void onClick_save(View view) {
		String name = etName.getText().toString();
		String kgname = etKgName.getText().toString();

		String center_name = "";
		// With no center picked, the request carries center_name= and center_id=0.
		if (mCenterBo == null) {
			center_name = "";
		} else {
			center_name = mCenterBo.getName();
		}

		String center_id = "0";
		if (mCenterBo == null) {
			center_id = "0";
		} else {
			center_id = mCenterBo.getId() + "";
		}

		// Validation runs before any encoding or network call, so an invalid form sends nothing.
		if (!validate(name, kgname))
			return;

		try {
			String params = "name=" + URLEncoder.encode(name, "utf-8");
			params = params + "&kg_name=" + URLEncoder.encode(kgname, "utf-8");
			params = params + "&center_name=" + URLEncoder.encode(center_name, "utf-8");
			params = params + "&center_id=" + URLEncoder.encode(center_id, "utf-8");

			showProgressDialog(getString(R.string.saving));
			// On success the caller gets RESULT_OK through its requestCode and can react to the
			// new entry.
			sendGetRequest(URL + params, new SimpleRequestCallback(this, mLoadingDialog, null) {
				@Override
				public void handleSuccess(String respString) {
					super.handleSuccess(respString);
					setResult(RESULT_OK);
					finish();
				}
			});
		} catch (UnsupportedEncodingException e) {
			toast(R.string.illegal_character);
		}
	}

	/**
	 * Checks name first and then kgname, and shows a toast only for the first empty one. Returns
	 * true only when both are non-empty.
	 */
	private boolean validate(String name, String kgname) {
		boolean valid = false;

		if (StringUtils.isEmpty(name)) {
			toast("名字不能为空");
		} else if (StringUtils.isEmpty(kgname)) {
			toast("幼儿园名字不能为空");
		} else {
			valid = true;
		}

		return valid;
	}
}
