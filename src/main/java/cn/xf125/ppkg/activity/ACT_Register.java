/*
 * Registers a teacher account from a phone number and a password. onClick_register validates the
 * two fields and posts them URL-encoded to registerUrl while a progress dialog is shown. On
 * success it returns to ACT_Login carrying the phone number and closes itself.
 */
package cn.xf125.ppkg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.xf125.ppkg.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.albenia.ACT_Network;
import me.albenia.SimpleRequestCallback;

/**
 * 注册：手机号+密码，成功后回到登录界面并填好手机号
 */
public class ACT_Register extends ACT_Network {

	public static String registerUrl = "http://203.0.113.10:8080/ppkg/teacher/register.json?";

	private EditText mEditTextUserName;
	private EditText mEditTextUserPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		mEditTextUserName = (EditText) findViewById(R.id.username);
		mEditTextUserPassword = (EditText) findViewById(R.id.password);
	}

	public void onClick_register(View view) {
		// Final so that the success callback can pass it on to the login screen.
		final String phone = mEditTextUserName.getText().toString();
		String password = mEditTextUserPassword.getText().toString();
		// The empty check comes first. Only then is the phone tested, and only for length: any
		// string of exactly 11 characters passes.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			toast("手机号或密码不能为空");
		} else if (phone.length() != 11) {
			toast("手机号的格式不对");
		} else {
			try {
				// Form-style body "phone=...&password=...". Each value is URL-encoded as UTF-8, so
				// characters such as & or = inside a value cannot split the fields.
				String body = "phone=" + URLEncoder.encode(phone, "utf-8") + "&password="
						+ URLEncoder.encode(password, "utf-8");
				showProgressDialog();
				sendPostRequest(registerUrl, body, new SimpleRequestCallback(this, mLoadingDialog, null) {
					@Override
					public void handleSuccess(String respString) {
						dismissProgressDialog();
						toast(R.string.register_success);
						Intent intent = new Intent(ACT_Register.this, ACT_Login.class);
						intent.putExtra("phone", phone);
						// CLEAR_TOP with SINGLE_TOP reuses an ACT_Login already on the stack and
						// removes the activities above it. The intent is delivered to that
						// instance instead of a new one being created.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}
				});
			} catch (UnsupportedEncodingException e) {
				// Reached only if URLEncoder rejects the UTF-8 charset name.
				toast(R.string.illegal_character);
			}
		}
	}
}
