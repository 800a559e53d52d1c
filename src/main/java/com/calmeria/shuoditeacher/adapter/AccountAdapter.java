/*
 * Turns a list of BillBean rows into list items for the wallet screen, reusing rows through a
 * ViewHolder kept in each view's tag. setData swaps in the whole list and asks the list view to
 * redraw. getView then signs each amount by bill type and formats its millisecond time as a date
 * and minute.
 */
package com.calmeria.shuoditeacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.bean.BillBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the wallet's bills: what each was for, its signed amount and its date.
 */
public class AccountAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts empty, so no rows show before setData. setData keeps the caller's list itself, so it
     * must not be null, since getCount calls size on it.
     */
    private List<BillBean> data = new ArrayList<>();

    public AccountAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BillBean> data) {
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
        BillBean bean = data.get(position);
        // A row is inflated only when the list has none to recycle; the holder caches the three
        // lookups so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_account_adapter_item, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(bean.getBillDesc());
        // 提现为支出，其余为收入
        holder.tvMoney.setText(("2".equals(bean.getBillType()) ? "-" : "+") + bean.getBillAmount());
        // Formats in the device's default time zone. A createTime of 0 shows the start of 1970 in
        // that zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.tvDate.setText(df.format(new Date(bean.getCreateTime())));
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvMoney, tvDate;
    }
}
