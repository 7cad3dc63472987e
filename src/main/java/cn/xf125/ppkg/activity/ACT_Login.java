/*
 * Signs a teacher in with phone and password. The login button checks that both are filled and
 * that the phone has 11 characters, then posts them form-encoded to loginUrl. On success the
 * parsed LoginUserBo is stored in AppPreference, the user goes to the main screen or to
 * ACT_EditMyInfo depending on class_id, and this screen closes. A "phone" extra, re-read on every
 * resume, pre-fills the user name, and onNewIntent replaces the intent so a reused instance sees
 * the newest one.
 */
package cn.xf125.ppkg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.LoginUserBo;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.albenia.ACT_Network;
import me.albenia.AppPreference;
import me.albenia.SimpleRequestCallback;

/**
 * 登录界面
 *
 */
public class ACT_Login extends ACT_Network {

	private Button loginBtn;
	private EditText mEditTextUserName;
	private EditText mEditTextUserPassword;
	private TextView mForgetPassword;
	private CheckBox mImageShowPassword;
	private String mUserName;
	private String mPassword;
	private LoginUserBo mLoginUser;
	private TextView text_register;
	public static String loginUrl = "http://203.0.113.10:8080/ppkg/teacher/login.json?";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		findViews();
		bindEvent();
	}
	
	private void findViews(){
		loginBtn = (Button) findViewById(R.id.login);
		mEditTextUserName = (EditText) findViewById(R.id.username);
		mEditTextUserPassword = (EditText) findViewById(R.id.password);
		mForgetPassword = (TextView) findViewById(R.id.text_forget_password);
		text_register = (TextView) findViewById(R.id.text_register);
		mImageShowPassword = (CheckBox) findViewById(R.id.checkBox_show_passward);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume rather than onCreate so a phone passed by a later intent still reaches
		// the field.
		String phone = getIntent().getStringExtra("phone");
		if(!TextUtils.isEmpty(phone)){
			mEditTextUserName.setText(phone);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent in onResume would keep returning the intent that first created
		// the activity.
		setIntent(intent);
	}
	private void bindEvent(){
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mUserName = mEditTextUserName.getText().toString();
				mPassword = mEditTextUserPassword.getText().toString();
				
				if(!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)){
					// Only the length is checked, not the characters; a 10-digit number, for
					// example, is rejected here before any request is sent.
					if(mUserName.length() != 11){
						toast("手机号的格式不对");
					}else{
						showProgressDialog();
						// The phone and password travel in the POST body, not in the URL.
						StringBuffer sb = new StringBuffer();
						try {
							sb.append("phone=" + URLEncoder.encode(mUserName, "utf-8"));
							sb.append("&password=" + URLEncoder.encode(mPassword, "utf-8"));
						} catch (UnsupportedEncodingException e) {
							// The dialog opened above must be closed here, since no request is
							// sent.
							dismissProgressDialog();
							toast(R.string.illegal_character);
							return;
						}
						sendPostRequest(ACT_Login.loginUrl, sb.toString(), new SimpleRequestCallback(ACT_Login.this) {
							@Override
							public void handleSuccess(String respString) {
								mLoginUser = new Gson().fromJson(respString,LoginUserBo.class);
								// Saved before navigating, so the next screen can read the
								// logged-in user from AppPreference.
								AppPreference.getInstance().saveLoginUser(mLoginUser);
								dismissProgressDialog();
								
								//如果是班级Id是0代表 没有补充个人信息
								if(mLoginUser.getClass_id() > 0){
									//用户的个人信息设置成功，直接进入主界面
									startActivity(new Intent(getApplicationContext(),ACT_Main.class));
								}else{
									//用户的个人信息没有设置，进入设置个人信息的界面
									ACT_EditMyInfo.launch(ACT_Login.this);
								}
								// Closes the login screen on either branch, so pressing back does
								// not return to it.
								finish();
							}
							
							@Override
							public void handleFailResp(String respString) {
								super.handleFailResp(respString);
								// Both failure handlers close the dialog and make the button
								// clickable again so the user can retry.
								if (mLoadingDialog != null) {
									mLoadingDialog.dismiss();
								}
								loginBtn.setClickable(true);
							}
							@Override
							public void handleErrorResp(VolleyError error) {
								super.handleErrorResp(error);
								loginBtn.setClickable(true);
								if (mLoadingDialog != null) {
									mLoadingDialog.dismiss();
								}
							}
						});
					}
				}else{
					toast("手机号或密码不能为空");
				}
			}
		});
		
		mForgetPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toast("请通过 ”-> 我的 -> 联系我们“ 与我们联系");
			}
		});
		
		text_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//跳转注册页面
				Intent intent = new Intent(ACT_Login.this, ACT_Register.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, R.anim.none);
			}
		});
		
		// Toggles between visible-password and masked input types without touching the text
		// itself.
		mImageShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) { // 显示明文
					mEditTextUserPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {// 显示暗文
					mEditTextUserPassword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type resets the cursor, so it is moved back to the end of the
				// text.
				mEditTextUserPassword.setSelection(mEditTextUserPassword.getText().length());
			}
		});
		
	}
	
}
