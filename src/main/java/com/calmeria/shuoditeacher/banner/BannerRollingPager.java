/*
 * Wraps an ImageRollingPager with a page indicator and an optional counter text to form a banner
 * that cycles through image URLs. The constructor inflates the layout and sizes the banner height
 * from the screen width. setBannerList turns the URLs into ImageItems and hands them to the pager,
 * which starts auto-rolling. When the pager changes page, onPageSelected maps its large virtual
 * position back to a real image index, then moves the indicator and updates the counter.
 */
package com.calmeria.shuoditeacher.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerRollingPager extends RelativeLayout implements ViewPager.OnPageChangeListener
{

    private List<String> mlist;
    private TextView tvCount;
    /**
     * Holds the banner's height-to-width ratio on a 640-wide design, and setAD_H2W_RATIO
     * overwrites it.
     */
    private double AD_H2W_RATIO = 200.0 / 640;
    private static int width;
    private static float height;
    private static float diy_height;
    private ViewPagerFocusView focusView;

    private RelativeLayout rlParent;

    private ImageRollingPager mRollPager;

    public BannerRollingPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        View.inflate(context, R.layout.layout_rollingpager, this);
        AD_H2W_RATIO = height / 640f;
        mRollPager = (ImageRollingPager) findViewById(R.id.rollingpager);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        mRollPager.setOnPageChangeListener(this);
        focusView = (ViewPagerFocusView) this.findViewById(R.id.focusview);
        // Fixes the banner at 200/640 of the screen width, replacing the ratio computed a few
        // lines above.
        setAD_H2W_RATIO(200.0f);
    }

    /**
     * designHeight is a height in a 640-wide design. For example, designHeight = 200 on a 1080 px
     * screen gives a ratio of 0.3125 and a height of (int) 337.5 = 337. This needs rlParent, so it
     * runs only after the layout is inflated.
     */
    public void setAD_H2W_RATIO(float designHeight)
    {
        this.AD_H2W_RATIO = designHeight / 640f;
        int sw = UIUtil.getScreenWidth(this.getContext());
        int h = (int) (sw * this.AD_H2W_RATIO);

        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(
                sw,
                h);
        rlParent.setLayoutParams(vlp);

    }

    /**
     * Keeps tvCount so onPageSelected can write a "current/total" label. An empty list leaves
     * mlist empty and the pager untouched.
     */
    public void setBannerList(List<String> list, TextView tvCount)
    {
        mlist = new ArrayList<String>();
        this.tvCount = tvCount;
        if (list.size() == 0)
        {
            return;
        }
        else
        {
            // mlist holds the caller's list itself and supplies the total shown in tvCount.
            mlist = list;
            List<ImageRollingPager.ImageItem> items = new ArrayList<ImageRollingPager.ImageItem>();
            for (int i = 0; i < list.size(); i++)
            {
                ImageRollingPager.ImageItem item = new ImageRollingPager.ImageItem();
                item.url = list.get(i);
                item.clickEvent = null;
                items.add(item);
            }

            mRollPager.setNetWorkImages(items);
        }
    }

    public void setBannerList(List<String> list)
    {
        if (list.size() == 0)
        {
            return;
        }
        else
        {
            List<ImageRollingPager.ImageItem> items = new ArrayList<ImageRollingPager.ImageItem>();
            for (int i = 0; i < list.size(); i++)
            {
                ImageRollingPager.ImageItem item = new ImageRollingPager.ImageItem();
                item.url = list.get(i);
                item.clickEvent = null;
                items.add(item);
            }

            mRollPager.setNetWorkImages(items);
            // Only this overload sizes the indicator, giving it one dot per image.
            focusView.setCount(list.size());
        }
    }

    public void stopRolling()
    {
        if (mRollPager.getAdapter() != null && mRollPager.getAdapter().getCount() > 0)
        {
            mRollPager.stopRolling();
        }
    }

    public void startRolling()
    {
        // Rolling needs at least two pages before it starts. ImageRollingPager.startRolling also
        // returns early when its adapter has one page or fewer.
        if (mRollPager.getAdapter() != null && mRollPager.getAdapter().getCount() > 1)
        {
            mRollPager.startRolling(ImageRollingPager.ROLLING_DELAY);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // The adapter reports a fixed large page count, so the real image count comes from
        // getRealCount. A count of zero means there are no images yet, and nothing is updated.
        int count = ((ImageRollingPager.ImageAdapter) mRollPager.getAdapter()).getRealCount();
        if (count > 0)
        {
            focusView.setCurrentIndex(position % count);

            if (tvCount != null)
            {
                // With 4 images and position 150, 150 % 4 = 2, so the indicator selects index 2
                // and the text reads 3/4.
                tvCount.setText((position % count) + 1 + "/" + mlist.size());
            }
        }
    }
}
