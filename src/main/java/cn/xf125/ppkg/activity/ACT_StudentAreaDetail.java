/*
 * Shows one student's work in one area as two swipeable pages: activity records and checklist
 * statistics. onCreate reads the ids and names from the Intent and creates both fragments once. A
 * FragmentPagerAdapter then hands those same instances to the ViewPager by position. Tapping a tab
 * label switches the page. The adapter also listens to page scrolling, sliding an underline inside
 * a RelativeLayout and swapping the tab text colours. The underline width is half the tab
 * container's width, measured once from a global layout listener because the width is only known
 * after layout.
 */
package cn.xf125.ppkg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xf125.ppkg.R;

/**
 * 学生某个区域具体的活动记录和检核表统计
 */
public class ACT_StudentAreaDetail extends FragmentActivity {
    public static void launch(Context ctx, int areaId, String areaName, int studentId, String studentName) {
        Intent intent = new Intent(ctx, ACT_StudentAreaDetail.class);
        intent.putExtra("areaId", areaId);
        intent.putExtra("areaName", areaName);
        intent.putExtra("studentId", studentId);
        intent.putExtra("studentName", studentName);
        ctx.startActivity(intent);
    }

    /**
     * Page positions used by the tab click handlers; getItem maps 0 to the activity fragment and
     * every other position to the statistics fragment.
     */
    public static final int ACTIVITY_INDEX = 0;
    public static final int CHECKLIST_STAT_INDEX = 1;

    /**
     * Returned by getCount; must stay in step with the two index constants above.
     */
    private static int PAGE_COUNT = 2;
    private TabAdapter mAdapter;
    private ViewPager mViewPager = null;
    private View mTabContainer;
    private RelativeLayout mBottomSelectLineLay;
    private TextView mBottomSelectLineText;
    private TextView mActivityTab;
    private TextView mCheckListStatTab;
    /**
     * Half the tab container width in pixels. It stays 0 until the first layout pass, and until
     * then scrolling computes an offset of 0, so the underline stays put.
     */
    private int mTabWidgetWidth = 0;
    private Context mContext;

    private Fragment_StudAreaActivity studentActivitys;
    private Fragment_StudAreaCheckListStat studAreaStat;

    private String mAreaName, mStudentName;
    private int mAreaId, mStudentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_studentareadetail);

        mAreaName = getIntent().getStringExtra("areaName");
        mStudentName = getIntent().getStringExtra("studentName");
        mAreaId = getIntent().getIntExtra("areaId", 0);
        mStudentId = getIntent().getIntExtra("studentId", 0);

        TextView tvTitle = (TextView)findViewById(R.id.title);
        tvTitle.setText(mStudentName + " - " + mAreaName);

        mContext = this;
        mBottomSelectLineLay = (RelativeLayout) findViewById(R.id.bottom_select_line_lay);
        mBottomSelectLineText = (TextView) findViewById(R.id.bottom_select_line_text);
        mTabContainer = findViewById(R.id.order_container);
        mActivityTab = (TextView) findViewById(R.id.pengding_sendtext);
        mCheckListStatTab = (TextView) findViewById(R.id.all_ordertext);
        mActivityTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // mViewPager is only assigned further down, but clicks can only arrive after
                // onCreate returns. The check skips a setCurrentItem call when the tapped tab is
                // already showing.
                if (mViewPager.getCurrentItem() != ACTIVITY_INDEX) {
                    mViewPager.setCurrentItem(ACTIVITY_INDEX);

                }
            }
        });
        mCheckListStatTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mViewPager.getCurrentItem() != CHECKLIST_STAT_INDEX) {
                    mViewPager.setCurrentItem(CHECKLIST_STAT_INDEX);

                }
            }
        });

        // Both fragments are built up front and returned by getItem, so the pager always receives
        // these two instances.
        studentActivitys = new Fragment_StudAreaActivity(mAreaId, mAreaName, mStudentId, mStudentName);
        studAreaStat = new Fragment_StudAreaCheckListStat(mAreaId, mAreaName, mStudentId, mStudentName);

        mViewPager = (ViewPager) findViewById(R.id.orderlist_pager);
        // With only two pages, a limit of one keeps both pages alive at once.
        mViewPager.setOffscreenPageLimit(1);
        // The starting colours mark the first tab as selected, which matches the pager's default
        // item 0.
        mActivityTab.setTextColor(mContext.getResources().getColor(R.color.title_line_l));
        mCheckListStatTab.setTextColor(mContext.getResources().getColor(R.color.black));
        // The adapter constructor registers itself on mViewPager, so the pager must be found
        // before this line runs.
        mAdapter = new TabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        mTabContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        // The zero check makes this run only once. For example, a 720 px container
                        // gives a 360 px underline, scrolled to -360 if page 1 is current.
                        if (mTabWidgetWidth == 0 && mAdapter.getCount() > 0 && mTabContainer != null) {
                            mTabWidgetWidth = mTabContainer.getWidth() / 2;
                            mBottomSelectLineText.setWidth(mTabWidgetWidth);
                            // A negative x in scrollTo moves the content right, which places the
                            // underline under the current tab.
                            mBottomSelectLineLay.scrollTo(mTabWidgetWidth * (-1) * mViewPager.getCurrentItem(), 0);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class TabAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        public TabAdapter(FragmentManager fm) {
            super(fm);
            // Relies on mViewPager being non-null when the adapter is constructed.
            mViewPager.setOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the activity records; any other position gives the statistics.
            if (position == 0)
                return studentActivitys;
            else
                return studAreaStat;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // With a width of 360 and a drag from page 0 at offset 0.5, the result is 0 - 180 =
            // -180, so the underline sits halfway between the tabs; resting on page 1 gives -360.
            int targetOffset = position * (-1) * mTabWidgetWidth
                    - (int) (mTabWidgetWidth * positionOffset);
            mBottomSelectLineLay.scrollTo(targetOffset, 0);
            // position is the leftmost visible page, so during a swipe from 0 to 1 the highlight
            // stays on the first tab until page 1 settles.
            if (position == 1) {
                mActivityTab.setTextColor(mContext.getResources().getColor(R.color.black));
                mCheckListStatTab.setTextColor(mContext.getResources().getColor(R.color.title_line_l));
            } else if (position == 0) {
                mCheckListStatTab.setTextColor(mContext.getResources().getColor(R.color.black));
                mActivityTab.setTextColor(mContext.getResources().getColor(R.color.title_line_l));

            }

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
