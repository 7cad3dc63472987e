/*
 * Shows, for one student in one area, how many times each checklist item was recorded: the item
 * name, the behavior text and the count. Rows are recycled through a ViewHolder kept in the view
 * tag, and a null list is shown as empty.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.StudCheckListStatItemBo;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生在一个区域各检核项被评价的次数
 */
public class StudAreaCheckListStatAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<StudCheckListStatItemBo> mRecords = new ArrayList<StudCheckListStatItemBo>();

    public StudAreaCheckListStatAdapter(Context c, List<StudCheckListStatItemBo> list) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so getCount returns 0.
        this.mRecords = (list == null ? new ArrayList<StudCheckListStatItemBo>() : list);
    }

    static class ViewHolder {
        public TextView name;
        public TextView behavior;
        public TextView count;
    }

    public int getCount() {
        return mRecords.size();
    }

    /**
     * Returns the position, not the StudCheckListStatItemBo.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view lookups happen only for freshly inflated rows; recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stud_areachecklist_stat_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.behavior = (TextView) convertView.findViewById(R.id.behavior);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudCheckListStatItemBo p = mRecords.get(position);
        holder.name.setText(p.getName());
        holder.behavior.setText(p.getBehavior());
        // Converted to a String because an int passed to setText would be read as a string
        // resource id.
        holder.count.setText(String.valueOf(p.getCount()));
        return convertView;
    }
}
