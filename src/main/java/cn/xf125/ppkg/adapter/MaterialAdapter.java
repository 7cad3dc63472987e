/*
 * Binds MaterialBo records to material_item rows showing name, spec and type as given. Rows are
 * recycled through a ViewHolder in the view tag, and a null list becomes empty.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.MaterialBo;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域材料列表：名字、规格和类型
 */
public class MaterialAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MaterialBo> mRecords = new ArrayList<MaterialBo>();

    public MaterialAdapter(Context c, List<MaterialBo> list) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list is replaced by an empty one, so the list shows no rows.
        this.mRecords = (list == null ? new ArrayList<MaterialBo>() : list);
    }

    static class ViewHolder {
        public TextView name;
        public TextView spec;
        public TextView type;
    }

    public int getCount() {
        return mRecords.size();
    }

    /**
     * Returns the position rather than the MaterialBo.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only new rows are inflated; a recycled row already carries its holder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.material_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.spec = (TextView) convertView.findViewById(R.id.spec);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MaterialBo p = mRecords.get(position);
        // All three fields are rewritten on every bind, so a recycled row shows no leftover text.
        holder.name.setText(p.getName());
        holder.spec.setText(p.getSpec());
        holder.type.setText(p.getType());
        return convertView;
    }
}
