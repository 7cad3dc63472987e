/*
 * Hosts four tab fragments in a ViewPager, with a row of tab buttons above or below it. Tapping a
 * tab moves the pager, and every page change, from a tap or a swipe, goes through selectTab to
 * swap the tab icons. TABS, TAB_IMAGES, ICONS_NORMAL, ICONS_PRESSED and mFragments are all indexed
 * by the same tab position. Activity results are passed on to all four fragments.
 */
package cn.xf125.ppkg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.xf125.ppkg.R;

import me.albenia.ACT_FragmentBase;

/**
 * 主界面：计划、活动、班级、我的四个页签
 */
public class ACT_Main extends ACT_FragmentBase {

	/**
	 * The icon and fragment arrays are indexed alongside this one, so all of them must keep the
	 * same length and order.
	 */
	private static final int[] TABS = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4 };
	private static final int[] TAB_IMAGES = { R.id.img_tab1, R.id.img_tab2, R.id.img_tab3, R.id.img_tab4 };
	private static final int[] ICONS_NORMAL = { R.drawable.ic_tab1_normal, R.drawable.ic_tab2_normal,
			R.drawable.ic_tab3_normal, R.drawable.ic_tab4_normal };
	private static final int[] ICONS_PRESSED = { R.drawable.ic_tab1_pressed, R.drawable.ic_tab2_pressed,
			R.drawable.ic_tab3_pressed, R.drawable.ic_tab4_pressed };

	private ViewPager mPager;
	/**
	 * Created together with the activity; the adapter hands out these same instances instead of
	 * building new ones.
	 */
	private final Fragment[] mFragments = { new Frag_Plan(), new Frag_ActivityList(), new Frag_ClassInfo(),
			new Frag_Me() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		mPager = (ViewPager) findViewById(R.id.tabpager);
		// With four tabs, a limit of 3 keeps every fragment alive while any one of them is shown.
		mPager.setOffscreenPageLimit(TABS.length - 1);
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments[position];
			}

			@Override
			public int getCount() {
				return mFragments.length;
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int i = 0; i < TABS.length; i++) {
			// Copied into a final local so that each listener captures its own tab index.
			final int index = i;
			findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
				}
			});
		}
		// The initial page does not trigger onPageSelected, so the first tab's icon is set
		// explicitly.
		selectTab(0);
	}

	/**
	 * 页签通过getActivity()启动界面，结果交给各页签处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every fragment receives every result, so each fragment must check requestCode itself.
		for (Fragment fragment : mFragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void selectTab(int position) {
		// Only the tab at position gets its pressed icon; all the others are reset to normal.
		for (int i = 0; i < TAB_IMAGES.length; i++) {
			((ImageView) findViewById(TAB_IMAGES[i])).setImageResource(i == position ? ICONS_PRESSED[i]
					: ICONS_NORMAL[i]);
		}
	}
}
