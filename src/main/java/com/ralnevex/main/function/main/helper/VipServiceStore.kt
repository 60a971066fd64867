/*
 * Caches the member service list as one JSON string in SPUtils under a single key. Every lookup or
 * single-item update reloads and reparses the whole list, and each update writes the whole list
 * back.
 */
package com.ralnevex.main.function.main.helper

import com.ralnevex.router.entity.VipService
import com.ralnevex.utils.sp.SPUtils
import com.google.gson.Gson

import java.util.ArrayList

/**
 * 会员服务 缓存 工具类
 */
object VipServiceStore {
    // 保存 会员服务列表
    fun saveVipServices(list: ArrayList<VipService>) {
        SPUtils.putString("sp_vipservice_list", Gson().toJson(list))
    }

    // 加载 会员服务列表
    fun loadVipServices(): ArrayList<VipService>? {
        val json: String = SPUtils.getString("sp_vipservice_list", "")
        var list: ArrayList<VipService>? = null
        try {
            // Any parse error is swallowed and the method returns null.
            list = Gson().fromJson(json, VipServiceListToken().type)
        } catch (e: Exception) {
        }
        return list
    }

    // 通过 type 查询
    fun getVipServiceByType(type: Int): VipService? {
        var service: VipService? = null
        val list: ArrayList<VipService>? = loadVipServices()
        if (null != list) {
            list.forEachIndexed { index, _service ->
                if (_service.type == type) {
                    // This return leaves getVipServiceByType, not just the lambda, because
                    // forEachIndexed is inline; the first entry with a matching type wins.
                    return _service
                }
            }
        }
        return service
    }

    /**
     * 更新特定会员服务数据
     */
    fun saveVipService(mVipService: VipService) {
        var list: ArrayList<VipService>? = loadVipServices()
        if (null != list) {
            if (!list.isEmpty()) {
                var position = 0
                for (service in list) {
                    if (service.type == mVipService.type) {
                        list[position] = mVipService
                        break
                    }
                    position++
                }
                // position reaches list.size only if no entry matched. For example, with types
                // [1,2], saving type 3 ends at 2 and appends, while saving type 2 breaks at index
                // 1 and replaces it.
                if (position == list.size) {
                    list.add(mVipService)
                }
            } else {
                list.add(mVipService)
            }
        } else {
            list = ArrayList()
            list.add(mVipService)
        }
        saveVipServices(list)
    }
}
