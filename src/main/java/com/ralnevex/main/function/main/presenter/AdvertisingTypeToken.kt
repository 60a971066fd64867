/*
 * Gson type token used to read the cached AdvertisingEntity JSON back.
 */
package com.ralnevex.main.function.main.presenter

import com.ralnevex.main.function.main.entity.AdvertisingEntity
import com.google.gson.reflect.TypeToken

class AdvertisingTypeToken : TypeToken<AdvertisingEntity>()
