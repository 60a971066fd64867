/*
 * Event object that carries a mutable list of skin entities.
 */
package com.ralnevex.main.function.settings.event

import com.ralnevex.main.function.settings.entity.SkinEntity

data class SkinDataChangedEvent(val list: MutableList<SkinEntity>)
