/*
 * Binds ActivityBo records to activitylist_item rows in a list. getView reuses recycled rows
 * through a ViewHolder stored as the view tag. It then fills in the name, the area, a
 * short-formatted observe date and the participant names.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.ActivityBo;

import me.albenia.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表：名字、区域、观察时间和参与者
 */
public class ActivityAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Replaced in the constructor; a null list becomes an empty one, so getCount returns 0 instead
     * of throwing.
     */
    private List<ActivityBo> mRecords = new ArrayList<ActivityBo>();

    public ActivityAdapter(Context c, List<ActivityBo> list) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        this.mRecords = (list == null ? new ArrayList<ActivityBo>() : list);
    }

    static class ViewHolder {
        public TextView name;
        public TextView area_name;
        public TextView observe_date;
        public TextView player;
    }

    public int getCount() {
        return mRecords.size();
    }

    /**
     * Returns the position itself, not the ActivityBo, so callers receive an Integer.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only fresh rows are inflated and searched for their views; recycled rows carry their
        // holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activitylist_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.area_name = (TextView) convertView.findViewById(R.id.area_name);
            holder.observe_date = (TextView) convertView.findViewById(R.id.observe_date);
            holder.player = (TextView) convertView.findViewById(R.id.player);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, so a recycled row never keeps text from an earlier
        // record.
        ActivityBo p = mRecords.get(position);
        holder.name.setText(p.getName());
        holder.area_name.setText(p.getArea_name());
        // observe_date must hold a decimal long, which is passed to DateUtils.formatShortDate;
        // Long.parseLong throws NumberFormatException for anything else.
        holder.observe_date.setText(DateUtils.formatShortDate(Long.parseLong(p.getObserve_date())));
        // player格式："id1;id2&name1;name2"，只显示名字
        holder.player.setText(p.getPlayer().substring(p.getPlayer().indexOf('&') + 1));
        return convertView;
    }
}
