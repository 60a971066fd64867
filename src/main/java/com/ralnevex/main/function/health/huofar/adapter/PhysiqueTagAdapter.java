/*
 * Shows HuofarPhysiqueEntity items as tags, reusing the custom-setting tag layout from the
 * catering tags. getView casts each item, and getPhysiqueTagView fills the text view, with one
 * special case keyed on the entity code.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.flowlayout.FlowLayout;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity;
import com.ralnevex.widget.flowlayout.TagAdapter;

import java.util.List;

public class PhysiqueTagAdapter extends TagAdapter {
    public PhysiqueTagAdapter(List dataList) {
        super(dataList);
    }
    @Override
    public View getView(FlowLayout parent, int position, Object object) {
        HuofarPhysiqueEntity physiqueEntity = (HuofarPhysiqueEntity) object;
        return getPhysiqueTagView(parent,position, physiqueEntity);
    }

    public View getPhysiqueTagView(FlowLayout parent, int position, HuofarPhysiqueEntity entity) {
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        View view = inflate.inflate(R.layout.tag_today_catering_custom_setting, parent, false);
        TextView tv = view.findViewById(R.id.text);
        // An entity whose code equals "none" shows a fixed label instead of its name.
        // TextUtils.equals returns false for a null code, so such an entity simply falls through
        // to showing its name.
        if (TextUtils.equals("none", entity.getCode())){
            tv.setText("都不需要调理");
        } else {
            tv.setText(entity.getName());
        }
        return view;
    }
}
