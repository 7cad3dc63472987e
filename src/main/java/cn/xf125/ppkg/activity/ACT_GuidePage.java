/*
 * Shows the first-run guide as a swipeable pager of three pages, ending in a way into login.
 * onCreate inflates every page once into the views array, and the anonymous PagerAdapter adds
 * those same views to the pager and removes them by position. The login button on the last page
 * opens ACT_Login and closes the guide.
 */
package cn.xf125.ppkg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.xf125.ppkg.R;

import me.albenia.ACT_Base;

/**
 * 首次打开时的引导页，最后一页进入登录
 */
public class ACT_GuidePage extends ACT_Base {

	/**
	 * Sets the page order in the pager; the last layout must contain a view with id login, because
	 * onCreate looks it up on the last inflated page.
	 */
	private static final int[] PAGES = { R.layout.guidepage_1, R.layout.guidepage_2, R.layout.guidepage_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guidepage);
		// Inflated once and reused for every instantiateItem call, so a page keeps its view state
		// while swiped away and back.
		final View[] views = new View[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			views[i] = getLayoutInflater().inflate(PAGES[i], null);
		}
		views[PAGES.length - 1].findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ACT_GuidePage.this, ACT_Login.class));
				// Finishing takes the guide off the back stack, so Back from the login screen does
				// not return here.
				finish();
			}
		});
		((ViewPager) findViewById(R.id.pager)).setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as the page key.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views[position]);
				return views[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
