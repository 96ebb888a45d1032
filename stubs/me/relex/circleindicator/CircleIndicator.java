/*
 * Stand-in for the CircleIndicator view library, which no registry here serves in a version
 * without androidx: a row of one dot per page of a ViewPager, the current page's dot marked.
 */
package me.relex.circleindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class CircleIndicator extends LinearLayout
{

    private static final int CURRENT_COLOR = Color.WHITE;
    private static final int OTHER_COLOR = Color.GRAY;

    public CircleIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager)
    {
        removeAllViews();
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++)
        {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), params);
        }
        markPage(viewPager.getCurrentItem());
        // setOnPageChangeListener replaces any listener the pager already had, unlike the library,
        // which adds its own listener alongside others.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                markPage(position);
            }
        });
    }

    private void markPage(int position)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(i == position ? CURRENT_COLOR : OTHER_COLOR);
            getChildAt(i).setBackground(dot);
        }
    }

}
