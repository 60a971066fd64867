package com.ralnevex.main.common.helper

/**
 * The name StepCardChartView reads its axis scales and day labels under.
 */
typealias StepCounterHelper = StepCountManager
