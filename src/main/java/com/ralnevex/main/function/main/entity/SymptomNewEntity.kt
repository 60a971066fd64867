package com.ralnevex.main.function.main.entity

import java.util.ArrayList

/**
 * 病症信息
 */
data class SymptomNewEntity(val name: String?,val subCategory: ArrayList<SymptomNewSubCategory>?)
