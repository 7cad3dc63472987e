/*
 * Shows a list of image keys one per page, with a "current/total" indicator. launch packs the keys
 * and the starting position into Intent extras that onCreate reads back. Each page is a
 * Frag_ImageDetail built from a full URL. Both page selection and the initial position feed
 * showIndicator.
 */
package cn.xf125.ppkg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.RSApplication;

import java.util.ArrayList;

import me.albenia.ACT_FragmentBase;

/**
 * 左右滑动查看一组图片
 */
public class ACT_ImagePager extends ACT_FragmentBase {

	private ArrayList<String> mKeys;
	private TextView mIndicator;

	/**
	 * The extra names "keys" and "position" must match the names onCreate reads.
	 */
	public static void launch(Activity context, ArrayList<String> keys, int position) {
		Intent intent = new Intent(context, ACT_ImagePager.class);
		intent.putStringArrayListExtra("keys", keys);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_pager);
		mKeys = getIntent().getStringArrayListExtra("keys");
		mIndicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// A key starting with http is used as given; any other key, e.g. "a.jpg", is
				// appended to RSApplication.QINIU_DOMAIN.
				String key = mKeys.get(position);
				return Frag_ImageDetail.newInstance(key.startsWith("http") ? key : RSApplication.QINIU_DOMAIN + key);
			}

			@Override
			public int getCount() {
				return mKeys.size();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// A missing extra falls back to the first image.
		int position = getIntent().getIntExtra("position", 0);
		pager.setCurrentItem(position);
		// Called directly because setCurrentItem reports no selection when the position is already
		// 0.
		showIndicator(position);
	}

	private void showIndicator(int position) {
		// Turns the 0-based position into a 1-based count, e.g. position 2 with 5 keys shows
		// "3/5".
		mIndicator.setText((position + 1) + "/" + mKeys.size());
	}
}
