/*
 * Binds a sectioned list of health tags in which each HealthTagSectionEntity is either a section
 * header or a tag row. The BaseSectionQuickAdapter base receives both layouts from the constructor
 * and calls convertHead for headers and convert for items, and both casts assume
 * HealthTagSectionEntity.
 */
package com.ralnevex.main.function.health.expertdoctor.adapter;

import com.ralnevex.library.adapter.base.BaseSectionQuickAdapter;
import com.ralnevex.library.adapter.base.BaseViewHolder;
import com.ralnevex.library.adapter.base.entity.SectionEntity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.HealthTagSectionEntity;
import com.ralnevex.router.entity.HealthTagEntity;

import java.util.List;

public class HealthTagSectionAdapter extends BaseSectionQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTag(helper, (HealthTagSectionEntity) item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (HealthTagSectionEntity) item);
    }

    public HealthTagSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected void bindHeader(BaseViewHolder viewHolder, HealthTagSectionEntity obj) {
        viewHolder.setText(R.id.tv_section_title, obj.header);
    }

    protected void bindTag(BaseViewHolder viewHolder, HealthTagSectionEntity obj) {
        // Item rows read the wrapped HealthTagEntity in t, while header rows use only the header
        // string.
        HealthTagEntity entity = obj.t;

        viewHolder.setText(R.id.tv_tag_name, entity.tagName);
    }
}
