/*
 * Takes over horizontal drags from its children once the finger has moved farther across than up
 * or down and past the system touch slop. The down position is stored in two fields. Each move
 * event is compared against that position, and any other case is left to the standard ViewPager
 * interception logic.
 */
package com.ralnevex.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

/**
 * 水平滑动距离大于竖直滑动距离且超过触摸阈值时拦截事件的ViewPager
 */
public class MyCustomViewPager extends ViewPager {
    public MyCustomViewPager(Context context) {
        super(context);
    }

    public MyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    float mLastXIntercept;
    float mLastYIntercept;

    @RequiresApi(api = 3)
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 首先获取手指的位置
                mLastXIntercept = ev.getX();
                mLastYIntercept = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //判断手指滑动事件
                float newX = ev.getX();
                float newY = ev.getY();
                // 计算刚滑动出去的距离
                float deltaX = newX - mLastXIntercept;
                float deltaY = newY -mLastYIntercept;
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        //滑动距离较小，交给父类处理
                    } else {
                        //如果滑动距离较大
                        return true;
                    }
                }
                break;

        }
        // Down events, mostly vertical moves and short horizontal moves all reach here, so
        // ViewPager's own rules decide.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
