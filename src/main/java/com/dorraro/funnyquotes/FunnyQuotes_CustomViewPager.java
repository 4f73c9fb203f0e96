/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. While pagingEnabled is
 * false, both touch hooks return false before the ViewPager code runs, because && stops at the
 * false flag.
 */
package com.dorraro.funnyquotes;

import androidx.viewpager.widget.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FunnyQuotes_CustomViewPager extends ViewPager {
    /**
     * Starts true, so paging works until turned off.
     */
    public boolean pagingEnabled=true;
    public FunnyQuotes_CustomViewPager(Context context) {
        super(context);
    }

    public FunnyQuotes_CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {


        return  this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        return  this.pagingEnabled && super.onTouchEvent(ev);
    }


    public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }
}
