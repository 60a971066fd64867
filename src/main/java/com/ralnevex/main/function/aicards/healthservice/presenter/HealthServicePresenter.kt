/*
 * Builds the item lists for the card's two grids from ConfigCache and pushes each one to the view.
 * loadData fills the shenghuo list first and the health list second. Each load clears and reuses
 * the presenter's own list and the shared services field, so services ends up holding the health
 * entries. Health entries with a flag above 1 are kept only when VipServiceStore has a service
 * whose type equals that flag.
 */
package com.ralnevex.main.function.aicards.healthservice.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.common.helper.ConfigCache
import com.ralnevex.main.function.aicards.healthservice.view.HealthServiceView
import com.ralnevex.main.function.aicards.healthservice.fragment.HealthServiceCardHolder
import com.ralnevex.main.function.aicards.recommend.bean.ItemInfo
import com.ralnevex.main.function.main.entity.HealthServiceEntity
import com.ralnevex.main.function.main.helper.VipServiceStore
import com.ralnevex.router.entity.VipService

class HealthServicePresenter(baseView: HealthServiceCardHolder) :
    BasePresenter<Void, HealthServiceView>(baseView) {

    private val healthItems: MutableList<ItemInfo> = ArrayList()
    private val shenghuoItems: MutableList<ItemInfo> = ArrayList()
    /**
     * Holds the last config list read; each load method overwrites it.
     */
    private var services: List<HealthServiceEntity> = ArrayList()
    override fun loadData() {
        //加载生活服务
        loadShenghuoItems()
        //加载会员服务
        loadHealthItems()
    }

    /**
     * description 生活服务数据
     */
    private fun loadShenghuoItems() {
        // A null config list returns before clearing or notifying, so the view keeps whatever
        // items it had before; loadHealthItems does the same.
        if (ConfigCache.getLifeRecommendServices() == null) {
            return
        }
        services = ConfigCache.getLifeRecommendServices()!!
        shenghuoItems.clear()
        if (services.size == 0) {
            // An empty config list still yields one ItemInfo with empty strings, so the view
            // receives a one-item list rather than an empty one; the health list does the same.
            shenghuoItems.add(ItemInfo("", ""))
        } else {
            for (`object` in services) {
                shenghuoItems.add(ItemInfo(`object`.type, `object`.icon))
            }
        }
        if (view != null) {
            view!!.showShenghuoItems(shenghuoItems)
        }
    }

    /**
     * description 会员服务
     */
    private fun loadHealthItems() {
        if (ConfigCache.getHealthRecommendServices() == null) {
            return
        }
        services = ConfigCache.getHealthRecommendServices()!!
        healthItems.clear()
        if (services.size == 0) {
            healthItems.add(ItemInfo("", ""))
        } else {
            // Fetched once per load; when it is null, every entry with a flag above 1 is dropped.
            val vipServices: List<VipService>? =
                VipServiceStore.loadVipServices()
            for (service in services) {
                //非会员服务
                if (service.flag <= 1) {
                    healthItems.add(ItemInfo(service.type, service.icon))
                    continue
                }
                if (vipServices != null) {
                    // Example: flag 3 with VIP types [2, 3] matches the second type and adds the
                    // entry once; the break keeps a later match from adding it again.
                    for (server in vipServices) {
                        //会员服务(已开通）
                        if (server.type == service.flag) {
                            healthItems.add(ItemInfo(service.type, service.icon))
                            break
                        }
                    }
                }
            }
        }
        view?.showHealthItems(healthItems)
    }

    override fun onData(v: Void?) {}
    override fun onError(code: Int, msg: String?) {}
}
