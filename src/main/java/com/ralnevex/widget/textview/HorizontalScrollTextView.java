/*
 * Keeps a single TextView inside a horizontal scroll view and slowly scrolls its text left when it
 * is wider than the view. The view then pauses, jumps back to the start and scrolls again. The
 * TextView comes from a layout named in XML attributes or is passed in directly. Scrolling is a
 * chain of delayed posts of this Runnable. startScroll restarts the chain from offset 0, and run
 * advances it one pixel per step. Window visibility starts or stops the chain and registers or
 * unregisters this view for ScreenEvent, whose actions pause or restart scrolling.
 */
package com.ralnevex.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ralnevex.main.R;
import com.ralnevex.router.event.ScreenEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresApi(api = 3)
public class HorizontalScrollTextView extends HorizontalScrollView implements Runnable {
    private TextView mTv;
    /**
     * Offset in pixels last applied by run. Only startScroll and the wrap-around branch of run
     * reset it to 0.
     */
    private int currentScrollX = 0;//当前滚动的位置

    public HorizontalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public HorizontalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    /**
     * Code-only path with no attributes: the given TextView is added with default layout params
     * instead of the WRAP_CONTENT width used by initView.
     */
    public HorizontalScrollTextView(Context context,TextView mTv) {
        super(context);
        this.mTv = mTv;
        addView(mTv);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.br_lib_widget_HorizontalScrollTextView);
            if (typedArray != null){
                int layoutId = typedArray.getResourceId(R.styleable.br_lib_widget_HorizontalScrollTextView_layoutId,-1);
                // The inflated layout's root must be a TextView, since it is cast directly.
                mTv = (TextView) LayoutInflater.from(context).inflate(layoutId,null);
            }
            typedArray.recycle();
        }
        // WRAP_CONTENT width lets the TextView grow wider than this view, which creates the scroll
        // range that run measures.
        addView(mTv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setText(String text){
        mTv.setText(text);
        startScroll();
    }

    public String getText(){
        return mTv.getText().toString();
    }

    /**
     * 开始滚动
     */
    private void startScroll() {
        // Dropping any pending post first keeps a single chain alive, so repeated setText calls do
        // not stack chains and scroll faster.
        removeCallbacks(this);
        currentScrollX = 0;
        scrollTo(0, 0);
        postDelayed(this, 1000);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE){
            startScroll();
            // The isRegistered checks keep register and unregister balanced across repeated
            // visibility changes.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }else if (visibility == INVISIBLE || visibility == GONE){
            removeCallbacks(this);
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * 屏幕事件处理
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onScreen(ScreenEvent event) {
        switch (event.action) {
            // Action 2 pauses and action 3 restarts from the beginning; any other action is
            // ignored.
            case 2:
                //停止滚动
                removeCallbacks(this);
                break;
            case 3:
                //重新开始滚动
                startScroll();
                break;
        }
    }

    @Override
    public void run() {
        // Example: text 500 px wide in a 300 px view gives a range of 200, so 200 one-pixel steps
        // about 10 ms apart (roughly 2 s). A range of 0 or less returns without reposting, which
        // ends the chain until startScroll runs again.
        int scrollRangeX = mTv.getMeasuredWidth() - getMeasuredWidth();//整个View可滚动的范围
        if (scrollRangeX <= 0) {
            return;
        }
        if (currentScrollX >= scrollRangeX) {
            scrollTo(0, 0);//这个效果就是让HorizontalScrollView迅速的复位到起点，从新开始滚动
            currentScrollX = 0;
            postDelayed(this, 1000);//延迟1秒，开始滚动
        } else {
            currentScrollX++;
            scrollTo(currentScrollX, 0);//x,y 滚动到的目标X值和y值
            // On the step that reaches the end, the 1000 ms delay holds the last position before
            // the next call snaps back to 0.
            postDelayed(this, currentScrollX >= scrollRangeX ? 1000 : 10);//间隔10毫秒，滚动速度控制 即滚动步长和刷新时间是成反比
        }
    }
}
