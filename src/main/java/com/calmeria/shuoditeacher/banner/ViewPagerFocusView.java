/*
 * Keeps a horizontal, centred row of dot ImageViews. setCount rebuilds the dots with a small side
 * margin each, and setCurrentIndex then sets the drawable of every dot so only the chosen one
 * shows as focused.
 */
package com.calmeria.shuoditeacher.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calmeria.shuoditeacher.R;

/**
 * 轮播图的指示点：每页一个点，当前页用 point_focused，其余用 point_unfocused。
 */
public class ViewPagerFocusView extends LinearLayout
{

    private int currentIndex;

    public ViewPagerFocusView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count)
    {
        removeAllViews();
        // 3dp in pixels. On a density of 2.0 the margin is 6px, so two neighbouring dots are 12px
        // apart.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++)
        {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            addView(dot, lp);
        }
        // Keeps the current page when it still exists. For example, index 4 with a new count of 3
        // falls back to 0, and a count of 0 leaves no dots at all.
        setCurrentIndex(currentIndex < count ? currentIndex : 0);
    }

    public void setCurrentIndex(int index)
    {
        // An index outside 0 to childCount-1 leaves every dot unfocused but is still stored.
        currentIndex = index;
        for (int i = 0; i < getChildCount(); i++)
        {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.point_focused : R.drawable.point_unfocused);
        }
    }
}
