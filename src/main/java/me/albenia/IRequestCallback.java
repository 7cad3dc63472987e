/*
 * Receives a request's outcome: a success body, a failure body, or a transport error.
 */
package me.albenia;

import com.android.volley.VolleyError;

/**
 * 请求回调
 */
public interface IRequestCallback {

    public void handleSuccess(String respString);

    public void handleFailResp(String respString);

    public void handleErrorResp(VolleyError error);
}
