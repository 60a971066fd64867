/*
 * Binds health tags into a list whose rows show only the tag name, with no selection state.
 */
package com.ralnevex.main.function.healthdata.userinfo;

import com.ralnevex.main.R;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

public class HealthDataTagAdapter extends RecycleViewAdapter {
    public HealthDataTagAdapter(List dataSet) {
        super(R.layout.item_healthdatatag, dataSet);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items must be HealthTagEntity instances, otherwise the cast throws ClassCastException.
        bindItem(helper, (HealthTagEntity) item);
    }

    protected void bindItem(BaseViewHolder helper, HealthTagEntity entity) {
        helper.setText(R.id.tv_healthdatatag_item,entity.tagName);
    }

}
