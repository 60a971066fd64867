/*
 * Pairs a bubble's integer type code with its name string.
 */
package com.ralnevex.main.function.main.entity

data class BubbleEntity(val bubbleType: Int, val bubbleName: String) //气泡实体
