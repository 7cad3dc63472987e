/*
 * Collects three optional search terms, for player, observer and area, and passes them trimmed to
 * ACT_SearchActivityResult.
 */
package cn.xf125.ppkg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.xf125.ppkg.R;

import me.albenia.ACT_Base;

/**
 * 搜索活动：按参与者、观察者、区域名，都为空时列出全部
 */
public class ACT_SearchActivity extends ACT_Base {

	private EditText etPlayer;
	private EditText etObserver;
	private EditText etArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_searchactivity);
		etPlayer = (EditText) findViewById(R.id.player);
		etObserver = (EditText) findViewById(R.id.observer);
		etArea = (EditText) findViewById(R.id.area);
	}

	public void onClick_search(View view) {
		// Trimming turns input made only of spaces into "", so a blank field is passed on as an
		// empty string rather than left out.
		ACT_SearchActivityResult.launch(this, etPlayer.getText().toString().trim(),
				etObserver.getText().toString().trim(), etArea.getText().toString().trim());
	}
}
