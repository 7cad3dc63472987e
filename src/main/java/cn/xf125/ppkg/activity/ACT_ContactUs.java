/*
 * Shows a static contact page from a layout, with no data loading or events.
 */
package cn.xf125.ppkg.activity;

import android.os.Bundle;

import cn.xf125.ppkg.R;

import me.albenia.ACT_Base;

public class ACT_ContactUs extends ACT_Base {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_contactus);    
	}
}
