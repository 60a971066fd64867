package com.ralnevex.common.callback

/**
 * The name UserApi's Retrofit callbacks use for [BaseCallback].
 */
abstract class ApiCallback<T> : BaseCallback<T>()
