/*
 * Gson type token used to parse archive JSON into ArchiveEntity.
 */
package com.ralnevex.main.function.healthdata.usersync

import com.ralnevex.main.function.healthdata.entity.ArchiveEntity
import com.google.gson.reflect.TypeToken

class ArchiveTypeToken : TypeToken<ArchiveEntity>() {
}
