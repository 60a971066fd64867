/*
 * Nullable province, city and county names plus lx and ly doubles.
 */
package com.ralnevex.router.entity

data class LocationEntity(
    var provinceName: String?,
    var cityName: String?,
    var countyName: String?,
    var lx: Double?,
    var ly: Double?
)
