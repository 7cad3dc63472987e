package me.albenia;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带会话cookie的Json请求：保存登录时服务器设置的cookie，之后的请求都带上它
 */
public class CookieRequest extends JsonObjectRequest {

    public CookieRequest(int method, String url, JSONObject jsonRequest,
	    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
	super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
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
		    AppPreference.getInstance().saveCookie(header.getValue().split(";")[0]);
		}
	    }
	}
	return super.parseNetworkResponse(response);
    }
}
