/*
 * Binds health tags into a selectable list; each row shows the tag name and a checked or unchecked
 * background taken from the tag's checked flag.
 */
package com.ralnevex.main.function.healthdata.userinfo;

import com.ralnevex.main.R;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

public class HealthDataPopTagAdapter extends RecycleViewAdapter {
    public HealthDataPopTagAdapter(List dataSet) {
        super(R.layout.item_healthdatapoptag, dataSet);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the data set must be a HealthTagEntity, or this cast throws.
        bindItem(helper, (HealthTagEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, HealthTagEntity entity) {
        helper.setText(R.id.tv_healthdatapoptag_item,entity.tagName);
        // The background is set on both branches so a recycled row never keeps the previous tag's
        // state.
        if(entity.checked){
            helper.setBackgroundRes(R.id.iv_healthdatapoptag_item,R.mipmap.br_icon_health_xuanzhe);
        }else{
            helper.setBackgroundRes(R.id.iv_healthdatapoptag_item,R.mipmap.br_icon_health_data_weixuan);
        }
    }
}
