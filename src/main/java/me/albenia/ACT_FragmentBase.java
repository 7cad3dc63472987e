/*
 * Base FragmentActivity with short toast helpers and a back handler that finishes the activity,
 * like ACT_Base but without a loading dialog.
 */
package me.albenia;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import cn.xf125.ppkg.R;

public class ACT_FragmentBase extends FragmentActivity {

    protected String TAG = this.getClass().getSimpleName();

    /**
     * Toast
     * 
     * @param pResId
     */
    protected void toast(int pResId) {
	String text = getResources().getString(pResId);
	toast(text);
    }

    /**
     * Here the code is a String, passed to operate_fail after the message.
     */
    protected void toastFail(String code, String msg) {
	String str = getString(R.string.operate_fail, msg, code);
	toast(str);
    }

    protected void toast(String text) {
	Toast.makeText(ACT_FragmentBase.this, text, Toast.LENGTH_SHORT).show();
    }

    public void onClick_back(View view) {
	this.finish();
    }

}
