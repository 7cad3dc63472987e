/*
 * Lists the students of a day plan in ACT_AbsDayPlanDetail, showing each student's name and
 * portrait. An entry whose id is below 1 is drawn as an add tile with a fixed image and no name.
 * attachDeleteIcon flips a delete mode, and while it is on every real student shows an icon that
 * hands that student to the activity's deleteDayPlan.
 */
package cn.xf125.ppkg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.activity.ACT_AbsDayPlanDetail;
import cn.xf125.ppkg.bo.StudentBo;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.albenia.view.CustomNetworkImageView;

public class DayPlanStudentAdapter extends BaseAdapter {
    private ACT_AbsDayPlanDetail mActivity;
    private ImageLoader mImgLoader;
    /**
     * Shared by all rows; only attachDeleteIcon changes it.
     */
    private boolean isShowDeleteIcon = false;
    private List<StudentBo> mStudents = new ArrayList<StudentBo>();

    public DayPlanStudentAdapter(ACT_AbsDayPlanDetail activity, List<StudentBo> students, ImageLoader imgLoader) {
        this.mStudents = (students == null ? new ArrayList<StudentBo>() : students);
        this.mActivity = activity;
        this.mImgLoader = imgLoader;
    }

    static class ViewHolder {
        public CustomNetworkImageView img;
        public TextView name;
        public ImageView deleteIcon;
    }

    public int getCount() {
        return mStudents.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.dayplanstudent_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete);
            holder.img = (CustomNetworkImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final StudentBo student = mStudents.get(position);

        // The icon appears only while delete mode is on and only for real students. Ids below 1
        // are the add tile and never show it.
        holder.deleteIcon.setVisibility((isShowDeleteIcon && student.getId() > 0) ? View.VISIBLE : View.GONE);

        // Set on every bind, even when the icon is hidden, because the recycled view may belong to
        // a different student now. A GONE icon cannot be clicked.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mActivity.deleteDayPlan(student);
            }
        });

        if (student.getId() < 1) {
            holder.name.setText("");
            // The add tile loads a fixed image and clears the name left from a recycled row.
            holder.img.setImageUrl("http://images.example/ic_add.png", mImgLoader);
        } else {
            holder.name.setText(mStudents.get(position).getName());
            // The default avatar shows while the portrait loads.
            holder.img.setDefaultImageResId(R.drawable.avatar_default);
            holder.img.setImageUrl(mStudents.get(position).getPortrait(), mImgLoader);
        }
        return convertView;
    }

    public void attachDeleteIcon() {
        // Each call flips the mode, so two calls restore the original state. notifyDataSetChanged
        // redraws the visible rows with the new icon visibility.
        isShowDeleteIcon = !isShowDeleteIcon;
        notifyDataSetChanged();
    }
}
