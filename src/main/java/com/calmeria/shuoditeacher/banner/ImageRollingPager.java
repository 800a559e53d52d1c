/*
 * Implements an auto-advancing image carousel on top of ViewPager that appears to loop without
 * end. The adapter reports FAKE_COUNT pages and maps each page to an image by its position modulo
 * the real image count. The pager starts in the middle, so the user can swipe either way.
 * startRolling schedules a task that advances one page and reschedules itself every ROLLING_DELAY
 * ms. Touching the pager stops the task, and lifting the finger restarts it.
 */
package com.calmeria.shuoditeacher.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.util.ImageLoaderUtil;
import com.calmeria.shuoditeacher.util.ThreadFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播
 */
public class ImageRollingPager extends ViewPager
{

    /**
     * 虚值
     */
    private static final int FAKE_COUNT = 300;
    /**
     * The Handler uses the looper of the thread that builds the view, so the rolling task runs on
     * that thread even when it is posted from the executor in startRolling.
     */
    private Handler mHandler = new Handler();
    private ImageAdapter mAdapter;

    /**
     * 4000ms
     */
    public static final int ROLLING_DELAY = 4000;

    public ImageRollingPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 设置网络图片
     * 
     * @param imgs
     */
    public void setNetWorkImages(List<ImageItem> imgs)
    {
        if (mAdapter == null)
        {
            mAdapter = new ImageAdapter();
            this.setAdapter(mAdapter);
            mAdapter.setList(imgs);
            // Starting at page 150 of 300 leaves 150 pages of room to swipe in either direction
            // before reaching an edge.
            setCurrentItem(FAKE_COUNT / 2, false);
        }

        // This runs on every call, including the first, so a later call swaps in the new list and
        // restarts the rolling timer.
        mAdapter.setList(imgs);
        startRolling(ROLLING_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getActionMasked();

        switch (action)
        {
        case MotionEvent.ACTION_DOWN:
            stopRolling();
            break;

        case MotionEvent.ACTION_MOVE:
            stopRolling();
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Rolling resumes one full delay after the finger lifts or the gesture is cancelled,
            // not at once.
            startRolling(ROLLING_DELAY);
            break;
        }
        return super.onTouchEvent(event);
    }

    private Runnable mRollingTask = new Runnable()
    {
        @Override
        public void run()
        {
            int currentIndex = getCurrentItem();
            int nextIndex = currentIndex + 1;
            // Past the last fake page (index 299), the pager jumps back to page 0.
            if (nextIndex >= getAdapter().getCount())
            {
                nextIndex = 0;
            }

            setCurrentItem(nextIndex);
            // The task reschedules itself through the View's own queue, not through mHandler,
            // which is why both queues are cleared when rolling stops or restarts.
            ImageRollingPager.this.postDelayed(this, ROLLING_DELAY);
        }
    };

    public void startRolling(final long delay)
    {
        if (mAdapter == null || mAdapter.getCount() <= 1)
        {
            return;
        }

        ThreadFactory.getSingleExecutor("BannerThread").execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Clearing both queues before posting drops earlier pending tasks, so repeated
                // calls restart the delay rather than stacking extra advances.
                mHandler.removeCallbacks(mRollingTask);
                removeCallbacks(mRollingTask); // 移除之前的任务
                mHandler.postDelayed(mRollingTask, delay);
            }
        });
    }

    public void stopRolling()
    {
        removeCallbacks(mRollingTask); // 停止滚动
        mHandler.removeCallbacks(mRollingTask);
    }

    class ImageAdapter extends PagerAdapter
    {
        private List<ImageItem> mImgList = new ArrayList<ImageItem>();

        public void setList(List<ImageItem> list)
        {
            mImgList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return FAKE_COUNT;
        }

        public int getRealCount()
        {
            return mImgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            ImageView iv;
            // With no images, no view is added and the page gets null.
            if (getRealCount() == 0)
            {
                iv = null;
            }
            else
            {
                // Maps the fake position to a real image: for example, page 151 with 4 images
                // shows image 151 % 4 = 3.
                position = position % getRealCount();

                final ImageItem item = mImgList.get(position);
                iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoaderUtil.loadImg(item.url, iv, R.drawable.loaddefault);

                iv.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });

                container.addView(iv);
            }

            return iv;
        }
    }

    /**
     * 内部类
     *
     */
    public static class ImageItem
    {
        public String url;
        public Runnable clickEvent;
    }

    public interface OnImagePageChangeListener
    {
        public void onImagePageChange(int currentIndex, int realCount);
    }

    public interface OnImageClickListener
    {
        public void onImageClick(int currentIndex);
    }
}
