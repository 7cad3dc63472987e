/*
 * Default IRequestCallback that ends any loading UI it was given and then shows a short toast for
 * each outcome: success, a failure built from the reply's error message and code, or a timeout or
 * server error.
 */
package me.albenia;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import cn.xf125.ppkg.R;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

/**
 * 请求回调基本实现
 * 
 */
public class SimpleRequestCallback implements IRequestCallback {

    private Context mContext;

    private Dialog mProgressBar;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * With this constructor the dialog and refresh layout stay null, so the handlers only toast.
     */
    public SimpleRequestCallback(Context context) {
	this.mContext = context;
    }

    public SimpleRequestCallback(Context context, Dialog progressBar,
	    SwipeRefreshLayout refreshLayout) {
	this.mContext = context;
	this.mProgressBar = progressBar;
	this.mRefreshLayout = refreshLayout;
    }

    @Override
    public void handleSuccess(String respString) {
	// Each handler first dismisses the dialog and stops the refresh spinner, so the UI is released
	// whatever the outcome.
	if (null != this.mProgressBar && this.mProgressBar.isShowing()) {
	    this.mProgressBar.dismiss();
	}
	if (null != this.mRefreshLayout) {
	    this.mRefreshLayout.setRefreshing(false);
	}
	Toast.makeText(mContext, R.string.operate_succ, Toast.LENGTH_SHORT)
		.show();
    }

    @Override
    public void handleFailResp(String respString) {
	if (null != this.mProgressBar && this.mProgressBar.isShowing()) {
	    this.mProgressBar.dismiss();
	}
	if (null != this.mRefreshLayout) {
	    this.mRefreshLayout.setRefreshing(false);
	}
	// The failure body is parsed again here to read its error message and code, which fill the
	// operate_fail text in that order.
	BaseBo result = new Gson().fromJson(respString, BaseBo.class);
	String str = mContext.getString(R.string.operate_fail,
		result.getErrorMessage(), result.getErrorCode());
	Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void handleErrorResp(VolleyError error) {
	if (null != this.mProgressBar && this.mProgressBar.isShowing()) {
	    this.mProgressBar.dismiss();
	}
	if (null != this.mRefreshLayout) {
	    this.mRefreshLayout.setRefreshing(false);
	}
	// Only a TimeoutError gets its own text; every other error, including the empty one sent when
	// offline, shows server_error.
	if (error instanceof TimeoutError) {
	    Toast.makeText(mContext, R.string.timeout_error, Toast.LENGTH_SHORT)
		    .show();
	} else {
	    Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT)
		    .show();
	}
    }
}
