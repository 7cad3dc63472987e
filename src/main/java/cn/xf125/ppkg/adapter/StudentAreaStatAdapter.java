/*
 * Shows how many times a student entered each area, one row per AreaStatBo with the area name and
 * the count. Rows are recycled through a ViewHolder kept as the view tag, and a null list is
 * treated as empty.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.AreaStatBo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生进各区域的次数
 */
public class StudentAreaStatAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<AreaStatBo> mRecords = new ArrayList<AreaStatBo>();

    public StudentAreaStatAdapter(Context c, List<AreaStatBo> list) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list becomes empty, so getCount returns 0.
        this.mRecords = (list == null ? new ArrayList<AreaStatBo>() : list);
    }

    static class ViewHolder {
        public TextView name;
        public TextView count;
    }

    public int getCount() {
        return mRecords.size();
    }

    /**
     * Returns the position, not the AreaStatBo.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated and searched for their views; recycled rows reuse their
        // stored holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_areastat_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AreaStatBo p = mRecords.get(position);
        holder.name.setText(p.getArea_name());
        // Made a String because an int given to setText is looked up as a string resource id.
        holder.count.setText(String.valueOf(p.getCount()));
        return convertView;
    }
}
