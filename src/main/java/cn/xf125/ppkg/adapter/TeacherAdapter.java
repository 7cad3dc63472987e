/*
 * Binds TeacherBo records to teacherlist_item rows showing each teacher's name and class name.
 * Rows are recycled through a ViewHolder kept in the view tag, and a null list is shown as empty.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.TeacherBo;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师列表：名字和任课班级
 */
public class TeacherAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TeacherBo> mRecords = new ArrayList<TeacherBo>();

    public TeacherAdapter(Context c, List<TeacherBo> list) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list becomes empty, so getCount returns 0.
        this.mRecords = (list == null ? new ArrayList<TeacherBo>() : list);
    }

    static class ViewHolder {
        public TextView name;
        public TextView clazz;
    }

    public int getCount() {
        return mRecords.size();
    }

    /**
     * Returns the position, not the TeacherBo.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only freshly inflated rows are searched for their views; recycled rows reuse the holder
        // in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.teacherlist_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.clazz = (TextView) convertView.findViewById(R.id.clazz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TeacherBo p = mRecords.get(position);
        // Both fields are rewritten on each bind, so a recycled row never keeps another teacher's
        // text.
        holder.name.setText(p.getName());
        holder.clazz.setText(p.getClazz_name());
        return convertView;
    }
}
