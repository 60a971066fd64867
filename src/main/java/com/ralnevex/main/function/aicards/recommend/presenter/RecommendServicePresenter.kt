/*
 * Turns a list position into a service type and subType and passes that pair to
 * RecommendServiceView. When the position cannot be resolved, the view gets an empty pair. For
 * requestType 201 it rebuilds serviceItems from the health recommend list, keeping entries by
 * their flag and the VIP list from VipServiceStore. Any other requestType indexes the life
 * recommend list directly. loadData does nothing here, so callers drive the presenter through
 * showServiceItem.
 */
package com.ralnevex.main.function.aicards.recommend.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.common.helper.ConfigCache
import com.ralnevex.main.function.aicards.recommend.bean.ItemTypeKey
import com.ralnevex.main.function.aicards.recommend.fragment.RecommendQuestionFragment
import com.ralnevex.main.function.aicards.recommend.view.RecommendServiceView
import com.ralnevex.main.function.main.entity.HealthServiceEntity
import com.ralnevex.main.function.main.helper.VipServiceStore

class RecommendServicePresenter(baseView: RecommendQuestionFragment) : BasePresenter<Void, RecommendServiceView>(baseView) {


    private var healthServices: List<HealthServiceEntity> = ArrayList()
    private val serviceItems = mutableListOf<ItemTypeKey>()

    override fun loadData() {
    }

    fun showServiceItem(position: Int, requestType: Int) {
        if (requestType == 201){
            healthServices = ConfigCache.getHealthRecommendServices()!!
            serviceItems.clear()
            val vipServices = VipServiceStore.loadVipServices()
            if (healthServices.size == 0) {
                view?.showServiceDetail("", "")
            } else {
                for (healthServiceEntity in healthServices) {
                    // flag 不大于 1 时直接添加，否则需匹配 VIP 服务类型
                    if (healthServiceEntity.flag <= 1) {
                        serviceItems.add(ItemTypeKey(healthServiceEntity.type, healthServiceEntity.subType))
                    } else {
                        if (vipServices != null) {
                            for (vipService in vipServices) {
                                // Each VIP entry whose type equals the flag adds one item. For
                                // example, flag 3 with no VIP entry of type 3 drops that service,
                                // which shifts every later position down by one.
                                if (vipService.type == healthServiceEntity.flag) {
                                    serviceItems.add(ItemTypeKey(healthServiceEntity.type, healthServiceEntity.subType))
                                }
                            }
                        }
                    }

                }
            }
            // Items are rebuilt on each 201 call, so position reaches only what this call added.
            if (serviceItems.size > position) {
                val type = serviceItems[position].type
                val subType = serviceItems[position].subType
                view?.showServiceDetail(type, subType)
            } else {
                view?.showServiceDetail("", "")
            }
        }else{
            // Life services are not filtered, so position 2 on a three-entry list shows entry 2,
            // and on a two-entry list it shows the empty pair.
            healthServices = ConfigCache.getLifeRecommendServices()!!
            if (healthServices.size > position) {
                view?.showServiceDetail(healthServices[position].type, healthServices[position].subType)
            } else {
                view?.showServiceDetail("", "")
            }
        }

    }

    override fun onData(v: Void?) {
    }

    override fun onError(code: Int, msg: String?) {
    }

}
