/*
 * Base activity that gives subclasses short toasts, a back-button handler that finishes the
 * activity, and one reusable loading dialog to show and hide around work.
 */
package me.albenia;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.xf125.ppkg.R;

public class ACT_Base extends Activity {

	protected String TAG = this.getClass().getSimpleName();

	protected Dialog mLoadingDialog;

	/**
	 * Toast
	 * 
	 * @param pResId
	 */
	public void toast(int pResId) {
		String text = getResources().getString(pResId);
		toast(text);
	}

	public void toastFail(int code, String msg) {
		// operate_fail is formatted with the message first and the code second.
		String str = getString(R.string.operate_fail, msg, code);
		toast(str);
	}

	public void toast(String text) {
		Toast.makeText(ACT_Base.this, text, Toast.LENGTH_SHORT).show();
	}

	public void onClick_back(View view) {
		this.finish();
	}

	public void showProgressDialog() {
		String loadingText = getString(R.string.loading);
		this.showProgressDialog(loadingText);
	}

	public void showProgressDialog(String loadingText) {
		// The dialog is built once and reused, so the loading text is applied only on the first
		// call; later calls show the dialog with that first text.
		if (null == mLoadingDialog) {
			View v = LayoutInflater.from(this).inflate(R.layout.loading, null);
			TextView text = (TextView) v.findViewById(R.id.loading_text);
			text.setText(loadingText);
			mLoadingDialog = new Dialog(this, R.style.loading_dialog);
			mLoadingDialog.setCancelable(true);
			mLoadingDialog.setContentView(v);
		}
		mLoadingDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing when the dialog was never built or is already hidden.
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

}
