/*
 * Plan menu for the logged-in teacher with four entries: next week's plan, this week's plan,
 * today's class day plan and today's center day plan. Each entry opens a detail activity with a
 * date or date range taken from DateUtils, plus the class id and name of the user read from
 * AppPreference when the fragment is constructed.
 */
package cn.xf125.ppkg.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.LoginUserBo;

import java.util.Date;

import me.albenia.AppPreference;
import me.albenia.Frag_Network;
import me.albenia.util.DateUtils;

/**
 * 	计划Fragment
 */
public class Frag_Plan extends Frag_Network{
	/**
	 * Read once in the constructor, so a later change to the stored login user is not seen by this
	 * fragment.
	 */
	LoginUserBo loginUser;
	public Frag_Plan(){
		loginUser = AppPreference.getInstance().getLoginUser();
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View root = inflater.inflate(R.layout.frag_plan, container, false);
		root.findViewById(R.id.nextweek).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The range runs from next Monday to next Sunday as computed by DateUtils,
						// with the user's class id and class name.
						ACT_WeekPlanDetail
								.launch(getActivity(), DateUtils.getNextMondy(),
										DateUtils.getNextSunday(),
										loginUser.getClass_id(),
										loginUser.getClazz_name());

					}
				});
		root.findViewById(R.id.currentweek).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ACT_WeekPlanDetail.launch(getActivity(),
								DateUtils.getCurMondy(),
								DateUtils.getCurSunday(), loginUser.getClass_id(),
								loginUser.getClazz_name());
					}
				});

		root.findViewById(R.id.clazzdayplan).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Today's date in short format, the class id, and the activity class to
						// start.
						ACT_ClazzDayPlanDetail.launch(getActivity(),
								DateUtils.formatShortDate(new Date()),
								loginUser.getClass_id(),
								ACT_ClazzDayPlanDetail.class);
					}
				});
		
		root.findViewById(R.id.centerdayplan).setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes -1 where the class day plan passes the class id.
						ACT_CenterDayPlanDetail.launch(getActivity(),
								DateUtils.formatShortDate(new Date()),
								-1,
								ACT_CenterDayPlanDetail.class);
					}
				});
		
		return root;
	}
}
