/*
 * Lists lesson records. Each row shows the nickname, optional review text, a rating of 0 to 5
 * stars, an avatar and the creation time. setData swaps the list reference and refreshes the view.
 * getView reuses row views through a ViewHolder tag and binds each field. getStar resets all five
 * stars to grey before lighting the first num of them.
 */
package com.calmeria.shuoditeacher.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.bean.LessonRecordBean;
import com.calmeria.shuoditeacher.util.ImageLoaderUtil;
import com.calmeria.shuoditeacher.util.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PracticeRecordAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts empty so getCount works before setData. setData stores the given reference, so it
     * must not be null.
     */
    private List<LessonRecordBean> data = new ArrayList<>();

    public PracticeRecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LessonRecordBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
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
        ViewHolder holder;
        LessonRecordBean bean = data.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_adapter_practice_record_item, null);
            holder.llNoStar = (LinearLayout) convertView.findViewById(R.id.llNoStar);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvCost = (TextView) convertView.findViewById(R.id.tvCost);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvPingfen = (TextView) convertView.findViewById(R.id.tvPingfen);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.img1 = (ImageView) convertView.findViewById(R.id.imgRecord1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.imgRecord2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.imgRecord3);
            holder.img4 = (ImageView) convertView.findViewById(R.id.imgRecord4);
            holder.img5 = (ImageView) convertView.findViewById(R.id.imgRecord5);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (bean.getmNickname() != null) holder.tvName.setText("" + bean.getmNickname());
        // Review text is hidden when absent, so a reused row does not show the previous row's
        // text.
        if (bean.getCriticismContent() != null) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText("" + bean.getCriticismContent());
        } else
            holder.tvContent.setVisibility(View.GONE);
        // A missing score shows no stars. Otherwise the score is turned to text and parsed by
        // UIUtil.StringToInt; for example "4" lights four stars.
        if (bean.getCriticismScore()==null){
            getStar(0,holder);
        }else {
            getStar(UIUtil.StringToInt("" + bean.getCriticismScore()), holder);
        }
        ImageLoaderUtil.loadImg(bean.getmPicPath(), holder.imgHead);
        // getCreateTime is taken as milliseconds since the epoch, which is what the Date
        // constructor expects.
        Date date=new Date(bean.getCreateTime());
        // A new formatter is made for each row and formats in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.tvDate.setText(""+df.format(date));
        return convertView;
    }
    /**
     * Lights only the first star. Each higher method calls the one below it and then lights one
     * more, so getStarFour lights stars one to four.
     */
    private void getStarOne(ViewHolder holder){
        holder.img1.setImageResource(R.drawable.teacher_icon_star);
    }
    private void getStarSecond(ViewHolder holder){
        getStarOne(holder);
        holder.img2.setImageResource(R.drawable.teacher_icon_star);
    }
    private void getStarThree(ViewHolder holder){
        getStarSecond(holder);
        holder.img3.setImageResource(R.drawable.teacher_icon_star);
    }
    private void getStarFour(ViewHolder holder){
        getStarThree(holder);
        holder.img4.setImageResource(R.drawable.teacher_icon_star);
    }
    // 按评分点亮对应数量的星星
    public void getStar(int num, ViewHolder holder){
        Log.v("",""+num);
        // Resetting is needed because reused row views still show the stars of the row bound
        // before.
        for (ImageView img : new ImageView[]{holder.img1, holder.img2, holder.img3, holder.img4, holder.img5}) {
            img.setImageResource(R.drawable.teacher_icon_stargrey);
        }
        // Values outside 1 to 5 match no case, so, for example, 0 or 7 leaves all five stars grey.
        switch (num){
            case 1:
                getStarOne(holder);
                break;
            case 2:
                getStarSecond(holder);
                break;
            case 3:
                getStarThree(holder);
                break;
            case 4:
                getStarFour(holder);
                break;
            case 5:
                // There is no five-star method, so case 5 lights four stars and then sets the
                // fifth here.
                getStarFour(holder);
                holder.img5.setImageResource(R.drawable.teacher_icon_star);
                break;

        }
    }
    /**
     * Views cached on each row's tag so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        LinearLayout llNoStar;
        ImageView img1, img2, img3, img4, img5, imgHead;
        TextView tvName, tvCost, tvContent, tvDate, tvPingfen;
    }
}
