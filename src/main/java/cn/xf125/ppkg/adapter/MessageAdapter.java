/*
 * Binds MessageBo records to list rows that show a sender, recipients, a title and the message
 * content, reusing row views through a ViewHolder. The sender and recipient fields arrive as
 * "&"-joined strings, and only the part after the first "&" is shown. Data comes in through the
 * constructor or setDatas.
 */
package cn.xf125.ppkg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.MessageBo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MessageBo> mRecords = new ArrayList<MessageBo>();

    public MessageAdapter(Context c, List<MessageBo> list) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty one, so getCount returns 0.
        this.mRecords = (list == null ? new ArrayList<MessageBo>() : list);
    }

    static class ViewHolder {
        public TextView tvSender;
        public TextView tvRecipients;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvContent;
    }

    public void setDatas(List<MessageBo> records) {
        // Unlike the constructor, this keeps a null list as given and does not call
        // notifyDataSetChanged.
        this.mRecords = records;
    }

    public int getCount() {
        return mRecords.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.messagelist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvSender = (TextView) convertView.findViewById(R.id.sender);
            viewHolder.tvRecipients = (TextView) convertView.findViewById(R.id.recipients);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MessageBo msg = mRecords.get(position);
        // Takes the second "&"-separated part, so "7&name" shows as "发件人：name". A value without
        // "&" has no such part and throws.
        viewHolder.tvSender.setText("发件人："+ msg.getSender().split("&")[1]);
        // The recipients string is read the same way, showing only the text between the first and
        // second "&".
        viewHolder.tvRecipients.setText("收件人："+ msg.getRecipients().split("&")[1]);
        viewHolder.tvTitle.setText("标题："+ msg.getTitle());
        viewHolder.tvContent.setText(msg.getContent());
        return convertView;
    }
}
