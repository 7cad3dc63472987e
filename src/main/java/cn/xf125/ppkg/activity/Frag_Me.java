/*
 * Teacher's personal-center screen: it shows the logged-in user's name and the app's version name,
 * and each row of the layout opens another screen. Logout asks for confirmation, deletes the
 * stored login user and restarts at the login screen in a fresh task.
 */
package cn.xf125.ppkg.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xf125.ppkg.R;

import me.albenia.AppPreference;
import me.albenia.Frag_Network;
import me.albenia.util.DialogUtil;

/**
 * 教师的个人中心
 */
public class Frag_Me extends Frag_Network {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.frag_me, container, false);

		TextView tvTitle = (TextView) v.findViewById(R.id.title);

		// The title shows the name of the login user stored in AppPreference.
		tvTitle.setText(AppPreference.getInstance().getLoginUser().getName());

		PackageInfo info;
		try {
			// Reads this app's own package info, with flags 0, to get its versionName, which is
			// shown after the text "V".
			info = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			TextView tvVersion = (TextView) v.findViewById(R.id.version);
			tvVersion.setText("当前版本：V" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		bindEvent(v);

		return v;
	}

	private void bindEvent(View v) {
		// Each row starts its own activity with an explicit Intent and expects no result.
		v.findViewById(R.id.clazzlist).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ACT_ClazzList.class);
						startActivity(intent);
					}
				});

		v.findViewById(R.id.myinfo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ACT_EditMyInfo.class);
				startActivity(intent);

			}
		});
		v.findViewById(R.id.messagelist).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ACT_MessageList.class);
						startActivity(intent);
					}
				});

		v.findViewById(R.id.studycenterlist).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ACT_StudyCenterList.class);
						startActivity(intent);
					}
				});

		v.findViewById(R.id.feedback).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ACT_Feedback.class);
				startActivity(intent);

			}
		});
		
		v.findViewById(R.id.contactus).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ACT_ContactUs.class);
				startActivity(intent);
			}
		});

		v.findViewById(R.id.logout).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showDialogButton(getActivity(),
						R.string.confirm_logout, new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The stored login user is deleted before the login screen starts.
								AppPreference.getInstance().deleteLoginUser();

								Intent intent = new Intent();
								intent.setClass(getActivity(), ACT_Login.class);
								// CLEAR_TASK together with NEW_TASK empties the back stack, so
								// Back from the login screen cannot return to the logged-in
								// screens.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						});
			}
		});
	}

}
