/*
 * Single-method listener that receives a User through invoke.
 */
package com.ralnevex.sdk.callback

import com.ralnevex.sdk.entity.User

interface ActivationCallback {
    fun invoke(user: User)
}
