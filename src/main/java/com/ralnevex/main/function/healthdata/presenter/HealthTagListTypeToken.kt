/*
 * Gson type token for deserializing a JSON array into HealthTagEntity objects.
 */
package com.ralnevex.main.function.healthdata.presenter

import com.ralnevex.router.entity.HealthTagEntity
import com.google.gson.reflect.TypeToken

class HealthTagListTypeToken : TypeToken<List<HealthTagEntity>>()
