package com.ralnevex.main.function.main.entity

/**
 * 病症子分类
 */
data class SymptomNewSubCategory (val id: Long = -1,
                                val name: String?,
                                val icon: String?,
                                var parentCategoryName: String?)
