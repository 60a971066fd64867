/*
 * List helpers: a null-safe empty check and a random sample of items at distinct positions.
 */
package com.ralnevex.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListUtils {
    /**
     * 判断集合是否为空
     *
     * @return boolean
     */
    public static final boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * 创建一个随机不重复的list
     *
     * @param list     父list
     * @param children 子list的元素个数
     * @return 子list
     */
    public static List createRandomList(List list, int children) {
        // If the list has no more than children elements, that same list is returned, not a copy.
        // Otherwise random indices are drawn and the map records used ones so none repeats, until
        // children items are collected; sampling 3 of 5 might draw 4, 1, 4, 0 and skip the
        // repeated 4. Zero or negative children give an empty list. The lock serializes all calls.
        synchronized (ListUtils.class) {
            final Map<Integer, String> rands = new HashMap<>();
            final List result = new ArrayList();
            if (list.size() <= children) {
                return list;
            }
            while (rands.size() < children) {
                int rand = (int) (Math.random() * list.size());

                if (!rands.containsKey(rand)) {
                    rands.put(rand, "");
                    result.add(list.get(rand));
                }
            }
            return result;
        }
    }
}
