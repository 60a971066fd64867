/*
 * Renders plain strings as tags: getView casts each item it receives to String, and
 * getLuckyFoodTagView inflates the lucky-food tag layout and puts that string in its text view.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.flowlayout.FlowLayout;
import com.ralnevex.main.R;
import com.ralnevex.widget.flowlayout.TagAdapter;

import java.util.List;

public class LuckyFoodTagAdapter extends TagAdapter {
    public LuckyFoodTagAdapter(List dataList) {
        super(dataList);
    }
    @Override
    public View getView(FlowLayout parent, int position, Object object) {
        String s = (String) object;
        return getLuckyFoodTagView(parent, position, s);
    }

    public View getLuckyFoodTagView(FlowLayout parent, int position, String data) {
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false, so the view comes back unattached and the caller is
        // left to add it to parent.
        View view = inflate.inflate(R.layout.tag_today_catering_lucky_food, parent, false);
        TextView tv = view.findViewById(R.id.text);
        tv.setText(data);
        return view;
    }
}
