/*
 * Binds CenterBo records to studycenter_item cells showing a network picture and a name. The
 * picture URL is loaded through the ImageLoader supplied by the caller. Rows are recycled through
 * a ViewHolder in the view tag, and a null list becomes empty.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.CenterBo;

import com.android.volley.toolbox.ImageLoader;

import me.albenia.view.CustomNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习中心格子：图片和名字
 */
public class StudyCenterAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CenterBo> mRecords = new ArrayList<CenterBo>();
    private ImageLoader mImgLoader;

    public StudyCenterAdapter(Context c, List<CenterBo> list, ImageLoader imgLoader) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so getCount returns 0.
        this.mRecords = (list == null ? new ArrayList<CenterBo>() : list);
        // Shared from the caller; every cell's picture goes through this loader.
        this.mImgLoader = imgLoader;
    }

    static class ViewHolder {
        public CustomNetworkImageView img;
        public TextView name;
    }

    public int getCount() {
        return mRecords.size();
    }

    /**
     * Returns the position rather than the CenterBo.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated cell; later binds read them from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.studycenter_item, parent, false);
            holder = new ViewHolder();
            holder.img = (CustomNetworkImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CenterBo p = mRecords.get(position);
        holder.name.setText(p.getName());
        // No default image resource is set here, unlike in StudentAdapter; the cell gets only the
        // picture URL and the loader.
        holder.img.setImageUrl(p.getPicture(), mImgLoader);
        return convertView;
    }
}
