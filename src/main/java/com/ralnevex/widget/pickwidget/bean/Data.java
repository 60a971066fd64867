package com.ralnevex.widget.pickwidget.bean;

import java.util.List;

/**
 * One picker entry: an option, or a question group whose options are in items. isMultiSelect lets
 * a group take several options; isCurrentItem marks the group being answered.
 */
public class Data {
    public int id;
    public String data;
    public List<Data> items;
    public boolean isMultiSelect;
    public boolean isCurrentItem;
}
