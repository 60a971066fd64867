/*
 * Gson type token for parsing stored health data JSON into HealthDataEntity.
 */
package com.ralnevex.main.function.healthdata.usersync

import com.ralnevex.router.entity.HealthDataEntity
import com.google.gson.reflect.TypeToken

class HealthDataTypeToken : TypeToken<HealthDataEntity>() {
}
