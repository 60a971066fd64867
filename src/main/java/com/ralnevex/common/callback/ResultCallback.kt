package com.ralnevex.common.callback

/**
 * The name ExerCourseService uses for [ResponseCallback].
 */
abstract class ResultCallback<in T> : ResponseCallback<T>()
