/*
 * Lists one day's plan with one row per area. Each row holds the area name, a nested GridView of
 * that area's students and a button that opens ACT_AddActivity for the area. Each getView builds a
 * new DayPlanStudentAdapter for the row, sizes the grid to its number of rows, and links a long
 * press on any student to attachDeleteIcon on that row's adapter. The launch passes
 * ACT_AbsDayPlanDetail.REQ_ADD_ACTIVITY, so the result returns to the hosting activity.
 */
package cn.xf125.ppkg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.activity.ACT_AbsDayPlanDetail;
import cn.xf125.ppkg.activity.ACT_AddActivity;
import cn.xf125.ppkg.bo.AreaDayPlanListResp;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.albenia.util.DensityUtil;

/**
 * 一天的计划，每个区域一项：区域名、该区域的学生（长按显示删除图标）、转为活动的按钮。没有计划时为空
 */
public class DayPlanItemAdapter extends BaseAdapter {
    /**
     * Must match the grid's column count in dayplan_item, because the height calculation assumes
     * four students per row.
     */
    private static final int COLUMNS = 4;
    /**
     * Height of one grid row in dp, before conversion to pixels.
     */
    private static final int ROW_HEIGHT_DP = 90;

    private ACT_AbsDayPlanDetail mActivity;
    private ImageLoader mImgLoader;
    private List<AreaDayPlanListResp.AreaPlan> mPlans;

    public DayPlanItemAdapter(ACT_AbsDayPlanDetail activity, AreaDayPlanListResp plan, ImageLoader imgLoader) {
        this.mActivity = activity;
        this.mImgLoader = imgLoader;
        // A null response and a null plan list both give an empty list, so the adapter then shows
        // no rows.
        this.mPlans = (plan == null || plan.getPlans() == null)
                ? new ArrayList<AreaDayPlanListResp.AreaPlan>() : plan.getPlans();
    }

    static class ViewHolder {
        public TextView name;
        public GridView students;
        public View activity;
    }

    public int getCount() {
        return mPlans.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with the activity as context; the same activity is handed to the student
            // adapter.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.dayplan_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.students = (GridView) convertView.findViewById(R.id.gridview);
            holder.activity = convertView.findViewById(R.id.activity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AreaDayPlanListResp.AreaPlan plan = mPlans.get(position);
        holder.name.setText(plan.getArea().getName());
        // A new adapter is made on every bind, including recycled rows, so a row never keeps the
        // student adapter of the area it showed before.
        final DayPlanStudentAdapter studentAdapter = new DayPlanStudentAdapter(mActivity, plan.getStudents(), mImgLoader);
        holder.students.setAdapter(studentAdapter);
        // 格子嵌在列表项中不能滚动，按行数撑开高度
        int rows = (plan.getStudents().size() + COLUMNS - 1) / COLUMNS;
        // Ceiling division: 5 students give (5+3)/4 = 2 rows, so the grid is 180 dp tall; 4
        // students give 1 row, and 0 students give height 0.
        holder.students.getLayoutParams().height = DensityUtil.dip2px(mActivity, ROW_HEIGHT_DP * rows);
        holder.students.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                // A long press on any cell calls the row's whole adapter, not just the pressed
                // cell; returning true consumes the press.
                studentAdapter.attachDeleteIcon();
                return true;
            }
        });
        holder.activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the area plan and the request code, so the hosting activity's
                // onActivityResult receives the outcome.
                ACT_AddActivity.launch(mActivity, plan, ACT_AbsDayPlanDetail.REQ_ADD_ACTIVITY);
            }
        });
        return convertView;
    }
}
