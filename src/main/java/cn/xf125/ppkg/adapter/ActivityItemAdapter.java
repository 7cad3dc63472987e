/*
 * Binds ActivityItemBo records to list rows, each showing a title, a text and up to two thumbnails
 * taken from a semicolon-separated picture string. Rows are recycled through a ViewHolder, so
 * every bind resets visibility and listeners on both image views. Tapping a thumbnail opens
 * ACT_ImagePager over all pictures of all records, starting at the tapped one. A long press opens
 * a save/cancel popup menu that writes the loaded bitmap to storage.
 */
package cn.xf125.ppkg.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.activity.ACT_ImagePager;
import cn.xf125.ppkg.bo.ActivityItemBo;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.albenia.util.FileUtils;
import me.albenia.util.MenuDialog;
import me.albenia.util.StringUtils;

public class ActivityItemAdapter extends BaseAdapter {
    private Activity mContext;
    private LayoutInflater mInflater;
    /**
     * The empty list here is replaced in the constructor, which also turns a null list into an
     * empty one so getCount returns 0.
     */
    private List<ActivityItemBo> mRecords = new ArrayList<ActivityItemBo>();
    private ImageLoader mImgLoader;

    public ActivityItemAdapter(Activity c, List<ActivityItemBo> list, ImageLoader imgLoader) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        this.mRecords = (list == null ? new ArrayList<ActivityItemBo>() : list);
        this.mImgLoader = imgLoader;
    }

    static class ViewHolder {
        public TextView tvName;
        public TextView tvPlayer;
        public NetworkImageView img1;
        public NetworkImageView img2;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do so for the list to redraw.
     */
    public void setDatas(List<ActivityItemBo> list) {
        this.mRecords = list == null ? new ArrayList<ActivityItemBo>() : list;
    }

    public int getCount() {
        return mRecords.size();
    }

    /**
     * Returns the position itself, not the record.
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
            convertView = mInflater.inflate(R.layout.activityitem_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvPlayer = (TextView) convertView.findViewById(R.id.player);
            holder.img1 = (NetworkImageView) convertView.findViewById(R.id.img1);
            holder.img2 = (NetworkImageView) convertView.findViewById(R.id.img2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ActivityItemBo p = mRecords.get(position);
        holder.tvName.setText(p.getTitle());
        holder.tvPlayer.setText(p.getText());

        if(!StringUtils.isEmpty(p.getPictures())){
            // "a.jpg;b.jpg;c.jpg" gives three entries, of which only the first two are shown. A
            // string of just ";" splits into a zero-length array, which the length check below
            // handles by hiding img1.
            final String[] picArr = p.getPictures().split(";");
            if(picArr.length > 0){
                holder.img1.setVisibility(View.VISIBLE);
                holder.img1.setImageUrl(picArr[0], mImgLoader);
                // Listeners are set again on every bind because a recycled view still carries the
                // previous row's listeners. picArr is captured per row.
                holder.img1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ArrayList<String> urls = getUrls();
                        // Opens the pager over the URLs of every record, at the index where this
                        // picture first appears in that list.
                        ACT_ImagePager.launch(mContext, urls, getImagePosition(picArr[0], urls));
                    }
                });
                holder.img1.setOnLongClickListener(new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View arg0) {
                        showImageMenu(holder.img1);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
            else{
                // Hiding the view on a recycled row keeps the previous row's image from showing.
                holder.img1.setVisibility(View.GONE);
            }
            if(picArr.length > 1){
                holder.img2.setVisibility(View.VISIBLE);
                holder.img2.setImageUrl(picArr[1], mImgLoader);
                holder.img2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ArrayList<String> urls = getUrls();
                        ACT_ImagePager.launch(mContext, urls, getImagePosition(picArr[1], urls));
                    }
                });
                holder.img2.setOnLongClickListener(new View.OnLongClickListener(){
                    @Override
                    public boolean onLongClick(View arg0) {
                        showImageMenu(holder.img2);
                        return true;
                    }
                });
            }
            else{
                holder.img2.setVisibility(View.GONE);
            }
        }
        else{
            // No pictures hides both slots, again clearing anything left over from a recycled row.
            holder.img1.setVisibility(View.GONE);
            holder.img2.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void showImageMenu(final NetworkImageView imgView){
        List<MenuDialog.DialogItem> items = new ArrayList<MenuDialog.DialogItem>();
        items.add(new MenuDialog.DialogItem(mContext.getString(R.string.save)) {
            public void onClick() {
                // Saves only once an image has loaded; the cast assumes the loader set a
                // BitmapDrawable.
                if (imgView.getDrawable() != null) {
                    Drawable d = imgView.getDrawable();
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    FileUtils.saveImage(mContext, bmp);
                    Toast.makeText(mContext, "图片已成功保存到手机", Toast.LENGTH_LONG).show();
                }
            }
        });
        items.add(new MenuDialog.DialogItem(mContext.getString(R.string.cancel)) {
            public void onClick() {
            }
        });
        PopupWindow mPopupMenu = MenuDialog.getPopMenu(mContext, items);
        // The popup is centered, with no offset, within the window of the pressed image view.
        mPopupMenu.showAtLocation(imgView, Gravity.CENTER, 0, 0);
    }

    /**
     * Flattens pictures in record order. Records "a;b" and "c" give [a, b, c], which is the order
     * the pager pages through.
     */
    private ArrayList<String> getUrls(){
        ArrayList<String> result = new ArrayList<>();
        for(ActivityItemBo item : mRecords){
            if(StringUtils.isNotEmpty(item.getPictures())){
                result.addAll(Arrays.asList(item.getPictures().split(";")));
            }
        }
        return result;
    }

    /**
     * Returns the index of the first case-insensitive match, so a picture repeated across records
     * always opens at its first occurrence. Tapping "b" in [a, b, c] gives 1. No match falls back
     * to 0.
     */
    private int getImagePosition(String url, ArrayList<String> urls){
        for(int i = 0;i < urls.size();i ++){
            if(url.equalsIgnoreCase(urls.get(i))){
                return i;
            }
        }
        return 0;
    }
}
