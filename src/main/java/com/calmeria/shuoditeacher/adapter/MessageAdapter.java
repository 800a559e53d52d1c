/*
 * Shows stored push messages as rows of date, title and body, in the order of the list it is
 * given. setAdapterData replaces the list and triggers a redraw. getView reuses rows through a
 * ViewHolder in the view tag and shows the stored text as is.
 */
package com.calmeria.shuoditeacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.bdpush.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists push messages with their date, title and body.
 */
public class MessageAdapter extends BaseAdapter {

    private Context context;

    /**
     * Empty until setAdapterData. The list is held as given, so it must not be null.
     */
    private List<PushMessage> data = new ArrayList<>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setAdapterData(List<PushMessage> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PushMessage msg = data.get(position);
        // Inflates only when no recycled row is offered, and caches the three TextViews in the tag
        // so a recycled row reuses them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_adapter_message_item, null);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // pushTime is already text, formatted by the push receiver when the message was saved, so
        // no date formatting happens here.
        holder.tvDate.setText(msg.getPushTime());
        holder.tvName.setText(msg.getTitle());
        holder.tvDesc.setText(msg.getMsgBody());
        return convertView;
    }

    class ViewHolder {
        TextView tvDate, tvName, tvDesc;
    }
}
