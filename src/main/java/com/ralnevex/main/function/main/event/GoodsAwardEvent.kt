/*
 * Event object that carries a single HealthGoodsData payload to its receivers.
 */
package com.ralnevex.main.function.main.event

import com.ralnevex.main.function.main.entity.HealthGoodsData

class GoodsAwardEvent(val data: HealthGoodsData)
