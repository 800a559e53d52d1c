/*
 * Always reports exactly one row and inflates the fixed teacher item layout for it, reusing the
 * recycled view when the list offers one. No data reaches the row, getItem returns null and every
 * row id is 0.
 */
package com.calmeria.shuoditeacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calmeria.shuoditeacher.R;

/**
 * Followed teachers. The screen hands it no data and the teacher page is built from fixed data,
 * so it shows that one teacher as one row of fixed content.
 */
public class TeacherAdapter extends BaseAdapter {

    private Context context;

    public TeacherAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the item's layout params apply while
            // the list still adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_adapter_teacher_item, parent, false);
        }
        return convertView;
    }
}
