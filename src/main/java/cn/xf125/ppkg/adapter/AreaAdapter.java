/*
 * Binds AreaBo records to area_item cells, showing each area's name and its capacity. Rows are
 * recycled through a ViewHolder kept in the view tag, and a null list is treated as empty.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 区域格子：区域名和座位数
 */
public class AreaAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<AreaBo> mRecords = new ArrayList<AreaBo>();

    public AreaAdapter(Context c, List<AreaBo> list) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list becomes empty, so getCount returns 0.
        this.mRecords = (list == null ? new ArrayList<AreaBo>() : list);
    }

    static class ViewHolder {
        public TextView name;
        public TextView info;
    }

    public int getCount() {
        return mRecords.size();
    }

    /**
     * Returns the position, not the AreaBo.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; later binds read them from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.area_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AreaBo p = mRecords.get(position);
        holder.name.setText(p.getName());
        // Converted to a String first, because an int passed straight to setText is taken as a
        // string resource id.
        holder.info.setText(String.valueOf(p.getCapacity()));
        return convertView;
    }
}
