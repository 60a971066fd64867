/*
 * Turns a list of TodayCateringTagEntity items into tag views: getView casts each item it receives
 * and passes it to getCateringTagView, which inflates the custom-setting tag layout and shows the
 * entity's name.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.flowlayout.FlowLayout;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringTagEntity;
import com.ralnevex.widget.flowlayout.TagAdapter;

import java.util.List;

public class CateringTagAdapter extends TagAdapter {
    public CateringTagAdapter(List dataList) {
        super(dataList);
    }
    @Override
    public View getView(FlowLayout parent, int position, Object object) {
        // The list given to the constructor must hold only TodayCateringTagEntity objects, because
        // any other type fails this cast with ClassCastException.
        TodayCateringTagEntity tagEntity = (TodayCateringTagEntity) object;
        return getCateringTagView(parent,position,tagEntity);
    }

    public View getCateringTagView(FlowLayout parent, int position, TodayCateringTagEntity entity) {
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        View view = inflate.inflate(R.layout.tag_today_catering_custom_setting, parent, false);
        TextView tv = view.findViewById(R.id.text);
        tv.setText(entity.getName());
        return view;
    }
}
