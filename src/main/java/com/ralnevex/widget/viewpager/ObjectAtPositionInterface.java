package com.ralnevex.widget.viewpager;

/**
 * ViewPager适配器中对应位置的对象
 */
public interface ObjectAtPositionInterface {

    /**
     * 在position位置取得一个对象
     *
     * @param position 位置
     * @return 位置对应的对象
     */
    Object getObjectAtPosition(int position);
}
