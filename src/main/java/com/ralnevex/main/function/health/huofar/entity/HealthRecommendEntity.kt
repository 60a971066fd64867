/*
 * Groups two lists of CommonSearchEntity.Data items, one for info and one for videos.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.ralnevex.main.function.health.search.entity.CommonSearchEntity

data class HealthRecommendEntity(
    val infoList:List<CommonSearchEntity.Data>,
    val videoList:List<CommonSearchEntity.Data>,
)
