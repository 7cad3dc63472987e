/*
 * A Volley JSON request that sends the saved session cookie with each request and saves any new
 * one from the reply, both through AppPreference. The form-body constructor picks GET when
 * formBody is null and POST otherwise; getBodyContentType and getBody switch to form encoding only
 * for that POST case.
 */
package me.albenia;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 带会话cookie的Json请求：保存登录时服务器设置的cookie，之后的请求都带上它
 */
public class CookieRequest extends JsonObjectRequest {

    /** Form-encoded "key=value&..." text sent as the body of a POST; null for a GET. */
    private String mFormBody;

    public CookieRequest(int method, String url, JSONObject jsonRequest,
	    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
	// This constructor leaves mFormBody null, so the body and content type stay those of
	// JsonObjectRequest.
	super(method, url, jsonRequest, listener, errorListener);
    }

    public CookieRequest(String url, String formBody,
	    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
	super(formBody == null ? Method.GET : Method.POST, url, null, listener, errorListener);
	mFormBody = formBody;
    }

    @Override
    public String getBodyContentType() {
	return mFormBody == null ? super.getBodyContentType() : "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
	return mFormBody == null ? super.getBody() : mFormBody.getBytes(Charset.forName("utf-8"));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
	// The headers are copied into a new map, so the map returned by super is not changed.
	Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
	String cookie = AppPreference.getInstance().getCookie();
	if (cookie != null) {
	    headers.put("Cookie", cookie);
	}
	return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
	if (response.allHeaders != null) {
	    for (Header header : response.allHeaders) {
		if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
		    // Keeps only the name=value part before the first ";" and drops attributes such as
		    // path or expiry; if there are several Set-Cookie headers, the last one saved wins.
		    AppPreference.getInstance().saveCookie(header.getValue().split(";")[0]);
		}
	    }
	}
	return super.parseNetworkResponse(response);
    }
}
