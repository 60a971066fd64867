/*
 * Fits HealthTagEntity into the SectionEntity base: one constructor passes a header flag and
 * header text to the base, the other passes a single tag.
 */
package com.ralnevex.main.function.health.expertdoctor.entity;

import com.ralnevex.library.adapter.base.entity.SectionEntity;
import com.ralnevex.router.entity.HealthTagEntity;

public class HealthTagSectionEntity extends SectionEntity<HealthTagEntity> {
    public HealthTagSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public HealthTagSectionEntity(HealthTagEntity orderEntity) {
        super(orderEntity);
    }
}
