package com.ralnevex.main.function.main.helper

import com.ralnevex.router.entity.VipService
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * ArrayList<VipService> TypeToken
 */
class VipServiceListToken : TypeToken<ArrayList<VipService>>()
