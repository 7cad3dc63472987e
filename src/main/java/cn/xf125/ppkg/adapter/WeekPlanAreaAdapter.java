/*
 * Shows a week plan's areas as area_item cells. Each area is paired with the seat count at the
 * same index in the plan's semicolon-separated numbers string. The string is split once in the
 * constructor, and getView looks up the count by position.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.AreaBo;
import cn.xf125.ppkg.bo.WeekPlanBo;

import java.util.ArrayList;
import java.util.List;

/**
 * 周计划的区域格子：区域名和本班在该区域的座位数。numbers的第i个数属于第i个区域
 */
public class WeekPlanAreaAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<AreaBo> mAreas;
    private String[] mNumbers;

    /**
     * plan itself must not be null; only its area list and its numbers string may be null.
     */
    public WeekPlanAreaAdapter(Context c, WeekPlanBo plan) {
        this.mInflater = LayoutInflater.from(c);
        this.mAreas = (plan.getAreaList() == null ? new ArrayList<AreaBo>() : plan.getAreaList());
        // "3;5" gives ["3","5"]. A null or empty string gives [""], of length 1, so every cell
        // shows an empty count. String.split drops trailing empty parts, so "3;;" gives ["3"].
        this.mNumbers = (plan.getNumbers() == null ? "" : plan.getNumbers()).split(";");
    }

    static class ViewHolder {
        public TextView name;
        public TextView info;
    }

    public int getCount() {
        return mAreas.size();
    }

    /**
     * Returns the position rather than the AreaBo.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.area_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mAreas.get(position).getName());
        // With areas A, B, C and numbers "3;5", C gets "" from this guard; numbers beyond the last
        // area are never shown.
        holder.info.setText(position < mNumbers.length ? mNumbers[position] : "");
        return convertView;
    }
}
