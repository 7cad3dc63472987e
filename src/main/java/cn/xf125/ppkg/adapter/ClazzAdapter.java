/*
 * Binds ClazzBo records to clazz_item rows: the class name in one line, and the kindergarten and
 * study-center names joined in the info line. Rows are recycled through a ViewHolder in the view
 * tag, and a null list is treated as empty.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.ClazzBo;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级列表：班级名、幼儿园和学习中心
 */
public class ClazzAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ClazzBo> mRecords = new ArrayList<ClazzBo>();

    public ClazzAdapter(Context c, List<ClazzBo> list) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        // Null input becomes an empty list, so getCount returns 0.
        this.mRecords = (list == null ? new ArrayList<ClazzBo>() : list);
    }

    static class ViewHolder {
        public TextView name;
        public TextView info;
    }

    public int getCount() {
        return mRecords.size();
    }

    /**
     * Returns the position rather than the ClazzBo.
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
            convertView = mInflater.inflate(R.layout.clazz_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClazzBo p = mRecords.get(position);
        holder.name.setText(p.getName());
        // A null center name becomes "", so a class without a center shows e.g. "KgName " with a
        // trailing space instead of "KgName null". A null kindergarten name still prints as
        // "null".
        holder.info.setText(p.getKg_name() + " " + (p.getCenter_name() == null ? "" : p.getCenter_name()));
        return convertView;
    }
}
