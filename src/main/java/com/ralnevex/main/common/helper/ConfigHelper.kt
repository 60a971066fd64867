package com.ralnevex.main.common.helper

/**
 * The name MarqueeHelper and RandomTextPicker read the stored config under.
 */
typealias ConfigHelper = ConfigCache
