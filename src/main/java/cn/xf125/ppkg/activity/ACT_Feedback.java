/*
 * Sends free-text feedback: onClick_submit rejects empty input or an unavailable network, then
 * queues a Volley GET with the UTF-8-encoded text as the content parameter. A successful reply
 * hides the edit layout and shows the result layout; a server-reported failure or a network error
 * is shown as a toast.
 */
package cn.xf125.ppkg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.xf125.ppkg.R;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.albenia.ACT_Network;
import me.albenia.BaseBo;
import me.albenia.CookieRequest;
import me.albenia.util.NetWorkUtil;
import me.albenia.util.StringUtils;

import org.json.JSONObject;

public class ACT_Feedback extends ACT_Network {
	
	private EditText etInput;
	private View mLayoutEdit;
	private View mLayoutResult;
	
	private String feedbackUrl = "http://203.0.113.10:8080/ppkg/teacher/feedback.json?";//意见反馈url
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		findViews();
	}

	private void findViews(){
		mLayoutEdit = findViewById(R.id.layout_edit);
		mLayoutResult = findViewById(R.id.layout_result);
		etInput = (EditText) findViewById(R.id.input);
	}
	/**
	 * 提交按钮点击事件
	 * @param view
	 */
	public void onClick_submit(View view){
		String content = etInput.getText().toString();
		if(StringUtils.isEmpty(content)){
			toast("输入内容不能为空");
		}else if(!NetWorkUtil.isNetworkAvailable(this)){
			toast("当前网络不可用，请检查您的网络");
		}else{
			try {
				String url = feedbackUrl + "content=" + URLEncoder.encode(content, "utf-8");
		        // Built directly as a CookieRequest rather than through sendGetRequest; the JSON
		        // reply is re-read with Gson as BaseBo.
		        CookieRequest jsonRequet = new CookieRequest(Request.Method.GET, url 
		        		, null, new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject result) {
								BaseBo responseBo = new Gson().fromJson(result.toString(), BaseBo.class);
								// A reply the server marks unsuccessful keeps the edit layout
								// visible so the text can be resubmitted.
								if (responseBo.isSuccess()) {//意见反馈成功
									mLayoutEdit.setVisibility(View.GONE);
									mLayoutResult.setVisibility(View.VISIBLE);
									
								}else {
									toastFail(responseBo.getErrorCode(),responseBo.getErrorMessage());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Timeouts get their own message; every other Volley error gets
								// the generic server error.
								if(error instanceof TimeoutError) {
									toast(R.string.timeout_error);
								} else {
									toast(R.string.server_error);
								}
							}
						});
				// Tagged with TAG so the queue can cancel it by tag.
				jsonRequet.setTag(TAG);
				mQueue.add(jsonRequet);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
}
