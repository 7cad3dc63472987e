/*
 * Binds StudentBo records to student_item cells, each with a network avatar and a name. The
 * ImageLoader handed in by the caller loads each portrait URL into a CustomNetworkImageView. Rows
 * are recycled through a ViewHolder in the view tag, and a null list becomes empty.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.StudentBo;

import com.android.volley.toolbox.ImageLoader;

import me.albenia.view.CustomNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生格子：头像和名字
 */
public class StudentAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<StudentBo> mRecords = new ArrayList<StudentBo>();
    private ImageLoader mImgLoader;

    public StudentAdapter(Context c, List<StudentBo> list, ImageLoader imgLoader) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so getCount returns 0.
        this.mRecords = (list == null ? new ArrayList<StudentBo>() : list);
        // Kept from the caller and used for every cell, so all avatars go through the same loader.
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
     * Returns the position rather than the StudentBo.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated cell and then read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.student_item, parent, false);
            holder = new ViewHolder();
            holder.img = (CustomNetworkImageView) convertView.findViewById(R.id.img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StudentBo p = mRecords.get(position);
        holder.name.setText(p.getName());
        // Reset on every bind and applied before setImageUrl, so a recycled cell gets the default
        // avatar again before the new portrait is requested.
        holder.img.setDefaultImageResId(R.drawable.avatar_default);
        holder.img.setImageUrl(p.getPortrait(), mImgLoader);
        return convertView;
    }
}
