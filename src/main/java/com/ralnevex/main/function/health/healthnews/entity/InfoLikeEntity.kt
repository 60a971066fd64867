/*
 * Holds an item's like and unlike counts alongside their degree values.
 */
package com.ralnevex.main.function.health.healthnews.entity

class InfoLikeEntity {

    var likeNum: Int = 0
    var unlikeNum: Int = 0

    var likeDegree: Double = 0.0
    var unlikeDegree: Double = 0.0
}
