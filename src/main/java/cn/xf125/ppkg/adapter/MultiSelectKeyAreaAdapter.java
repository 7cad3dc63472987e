/*
 * Lets the user pick at most five areas from a list by tapping rows, and tracks the picks in a map
 * from row position to area. Each bind tags the row layout with its position and sets its
 * background from the map. The click handler reads that tag, toggles the pick, and shows a toast
 * instead when five are already picked. getSelected copies the picked areas into a new list.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.AreaBo;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiSelectKeyAreaAdapter extends BaseAdapter {

    private ImageLoader mImgLoader;
    private Context mContext;
    /**
     * Keyed by row position. HashMap iteration order is unspecified, so getSelected returns the
     * picks in no defined order.
     */
    private HashMap<Integer, AreaBo> mSelected = new HashMap<Integer, AreaBo>();
    private List<AreaBo> mAreas;
    private final int maxCount = 5;

    public MultiSelectKeyAreaAdapter(Context context, List<AreaBo> list,
            ImageLoader imgLoader) {
        this.mContext = context;
        this.mImgLoader = imgLoader;
        // A null list becomes an empty one, so getCount returns 0.
        mAreas = list == null ? new ArrayList<AreaBo>() : list;
    }

    /**
     * A fresh list on each call; changing it does not change the picks.
     */
    public List<AreaBo> getSelected() {
        List<AreaBo> result = new ArrayList<AreaBo>();
        for (AreaBo area : mSelected.values()) {
            result.add(area);
        }
        return result;
    }

    @Override
    public int getCount() {
        return mAreas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.select_keyarea_item, parent, false);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // recycled rows must carry their current position
        holder.layout.setTag(position);
        holder.layout.setBackgroundResource(mSelected.containsKey(position) ? R.drawable.check_on : R.drawable.check_off);
        holder.name.setText(mAreas.get(position).getName());
        holder.info.setText(String.valueOf(mAreas.get(position).getCapacity()));
        holder.layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The position comes from the tag set at the last bind, not from getView's
                // parameter, which this local shadows.
                final int position = (Integer) v.getTag();
                if (mSelected.containsKey(position)) {
                    v.setBackgroundResource(R.drawable.check_off);
                    mSelected.remove(position);
                } else {
                    // The cap applies only to adding: with 5 picked, a sixth tap shows the toast
                    // and changes nothing, while tapping a picked row still removes it.
                    if(mSelected.size() >= maxCount){
                        Toast.makeText(mContext, "最多只能选择"+maxCount+"个", Toast.LENGTH_SHORT).show();
                    }else{
                    mSelected.put(position, mAreas.get(position));
                    v.setBackgroundResource(R.drawable.check_on);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views in the convertView tag so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        public TextView name;
        public TextView info;
        public View layout;
    }
}
