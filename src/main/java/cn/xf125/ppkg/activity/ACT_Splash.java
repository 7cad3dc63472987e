/*
 * Entry screen that waits two seconds, then routes the user. It opens the guide page on first
 * launch, the login screen when no user is stored, the main screen when the stored user has a
 * class id above 0, and profile editing otherwise. isOverTime gates this; when it returns true,
 * the screen shows a toast and closes instead. onDestroy drops the pending delayed task, so no
 * routing runs after the splash is gone.
 */
package cn.xf125.ppkg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.LoginUserBo;

import me.albenia.ACT_Network;
import me.albenia.AppPreference;

public class ACT_Splash extends ACT_Network {

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_splash);
		if (isOverTime()) {// 已经过期
			Toast.makeText(ACT_Splash.this, "服务已被暂停",
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			// The Handler is created with the field on the main thread, so the Runnable runs there
			// and may start activities.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 首次打开程序
					if (AppPreference.getInstance().isFirstTimeOpen()) {
						Intent intent = new Intent(getApplicationContext(),
								ACT_GuidePage.class);
						startActivity(intent);
					} else {
						LoginUserBo userBo = AppPreference.getInstance()
								.getLoginUser();
						if (userBo != null) {
							// A stored user without a positive class id is sent to ACT_EditMyInfo
							// instead of the main screen.
							if (userBo.getClass_id() > 0) {
								startActivity(new Intent(
										getApplicationContext(), ACT_Main.class));
							} else {
								ACT_EditMyInfo.launch(ACT_Splash.this);
							}
							finish();
						} else {
							Intent intent = new Intent(getApplicationContext(),
									ACT_Login.class);
							startActivity(intent);
						}
					}
					finish();
				}
			}, 2000);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash within the delay opens no next screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	// Service suspension check; currently always off
	private boolean isOverTime() {
		return false;
	}

}
